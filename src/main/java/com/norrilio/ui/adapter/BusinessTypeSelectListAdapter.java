/*
 * Renders a selectable list of business types, where each item supplies a string resource id for
 * its name. The row at the inherited mSelectPosition is highlighted.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BusinessTypeSelectItemHolder;
import com.norrilio.ui.entity.BusinessTypeSelectItem;

import java.util.List;

public class BusinessTypeSelectListAdapter extends ArrayAdapter<BusinessTypeSelectItemHolder, BusinessTypeSelectItem> {

    public BusinessTypeSelectListAdapter(Context context, List<BusinessTypeSelectItem> data) {
        super(context, R.layout.list_item_business_type_select, data);
    }

    @Override
    public BusinessTypeSelectItemHolder buildHolder(View view) {
        return new BusinessTypeSelectItemHolder(view);
    }

    @Override
    public void showView(int position, BusinessTypeSelectItemHolder viewHolder, BusinessTypeSelectItem model) {
        // The selected state is assigned on every bind, true or false, so a reused row view never
        // keeps the highlight from another position.
        viewHolder.mNameText.setSelected(position == mSelectPosition);
        viewHolder.mNameText.setText(model.nameResId);
    }
}
