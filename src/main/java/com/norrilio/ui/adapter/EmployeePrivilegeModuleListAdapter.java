/*
 * Lists employee privilege modules as selectable text rows, one NameItem per row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TextHolder;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.util.ViewUtils;

import java.util.List;

public class EmployeePrivilegeModuleListAdapter extends ArrayAdapter<TextHolder, NameItem> {

    public EmployeePrivilegeModuleListAdapter(Context context, List<NameItem> nameList) {
        super(context, R.layout.list_item_employee_privilege_module, nameList);
    }

    @Override
    public TextHolder buildHolder(View convertView) {
        return new TextHolder(convertView);
    }

    @Override
    public void showView(int position, TextHolder holder, NameItem nameItem) {
    	// Selection state is set from the item's isSelect flag on every bind, so a reused row view
    	// never keeps the state of the item it showed before.
    	ViewUtils.setSelected(holder.mTextView, nameItem.isSelect);
		holder.mTextView.setText(nameItem.name);
    }

}
