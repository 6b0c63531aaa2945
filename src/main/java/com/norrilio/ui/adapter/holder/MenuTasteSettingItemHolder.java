/*
 * Edits one taste option by writing each change straight into the public mData item. The name is
 * stored as typed, and the price is parsed with ParseUtils.parseDouble.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.TasteSelectItem;
import com.norrilio.util.ParseUtils;

public class MenuTasteSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mTasteIndex)
    public TextView mTasteIndex;
    @ViewId(R.id.mTasteEdit)
    public EditText mTasteEdit;
    @ViewId(R.id.mTastePriceEdit)
    public EditText mTastePriceEdit;

    /**
     * Assigned directly by the caller. While it is null, text changes are not stored anywhere.
     */
    public TasteSelectItem mData;

    public MenuTasteSettingItemHolder(View itemView) {
        super(itemView);
        setTextWatcher(mTasteEdit);
        setTextWatcher(mTastePriceEdit);
    }

    @Override
    protected void doAfterTextChanged(EditText view, String s) {
        if (mData == null) {
            return;
        }

        if (view == mTasteEdit) {
            mData.name = s;
        } else if (view == mTastePriceEdit) {
            mData.price = ParseUtils.parseDouble(s);
        }
    }
}
