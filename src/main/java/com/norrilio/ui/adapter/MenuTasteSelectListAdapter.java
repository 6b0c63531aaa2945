/*
 * Binds taste types to rows whose title is the type name plus a single- or multi-select suffix.
 * Each row registers edit, delete and select taps under the codes 6, 7 and 8. The edit and delete
 * buttons are made visible only through a method guarded by a login-privilege annotation. The
 * multi-select flag decides whether the select button appears and whether the holder's clicks are
 * disabled, and it takes effect on the next bind.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.entity.MenuTasteTypeVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuTasteSelectItemHolder;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuTasteSelectListAdapter extends ArrayAdapter<MenuTasteSelectItemHolder, MenuTasteTypeVo> {

    public MenuTasteSelectListAdapter(Context context, List<MenuTasteTypeVo> objects) {
        super(context, R.layout.list_item_menu_taste_select, objects);
    }

    @Override
    public MenuTasteSelectItemHolder buildHolder(View convertView) {
        return new MenuTasteSelectItemHolder(convertView);
    }

    /**
     * Read on every bind, so after changing it the list must be redrawn before rows reflect the
     * new mode.
     */
    private boolean mIsMultiSelectMode;

    public void setIsMultiSelectMode(boolean isMultiSelectMode) {
        this.mIsMultiSelectMode = isMultiSelectMode;
    }

    @Override
    public void showView(int position, MenuTasteSelectItemHolder viewHolder, MenuTasteTypeVo mData) {
        // For example, a type named "Spicy" with MultiSelect 1 shows "Spicy " followed by the
        // multi-select string.
        viewHolder.mTasteTypeNameText.setText(mData.TasteTypeName + getSelectTypeText(mData));
        // Passes the whole item to the holder, which handles the row's nested content itself.
        viewHolder.notifyAdapter(mData);
        setChildClick(viewHolder.mEditButton, position, 6);
        setChildClick(viewHolder.mDeleteButton, position, 7);
        setChildClick(viewHolder.mSelectButton, position, 8);
        setupMainCashierView(viewHolder);
        // The button's visibility and its selected state are both set on every bind, so a reused
        // row never keeps the state of the previous item.
        viewHolder.mSelectButton.setVisibility(mIsMultiSelectMode ? View.VISIBLE : View.GONE);
        viewHolder.mSelectButton.setSelected(mData.isSelect);
        // disableClick runs after the child clicks above are registered, and only in multi-select
        // mode.
        if (mIsMultiSelectMode) {
            viewHolder.disableClick();
        }
    }

    private String getSelectTypeText(MenuTasteTypeVo data) {
        // Only the value 1 picks the multi-select text; 0 or any other value falls back to the
        // single-select text.
        return " " + ResUtils.getString(data.MultiSelect == 1 ? R.string.multi_select : R.string.single_select);
    }

    // Runs only when the login privilege check of the aspect passes
    @LoginPrivilege(deviceType = 1, value = UserPrivilege2Enum.SETTING_BASE)
    private void setupMainCashierView(MenuTasteSelectItemHolder viewHolder) {
        viewHolder.mEditButton.setVisibility(View.VISIBLE);
        viewHolder.mDeleteButton.setVisibility(View.VISIBLE);
    }
}
