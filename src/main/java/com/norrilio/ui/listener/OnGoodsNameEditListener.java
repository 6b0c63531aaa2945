/*
 * Callback run after the text of a goods item's name field changes.
 */
package com.norrilio.ui.listener;

import android.text.Editable;
import android.widget.EditText;

import com.norrilio.controller.entity.MenuVo;

public interface OnGoodsNameEditListener {

    void afterTextChanged(MenuVo goods, EditText etGoodsName, Editable s);

}
