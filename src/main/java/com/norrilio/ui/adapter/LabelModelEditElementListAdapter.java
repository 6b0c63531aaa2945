/*
 * Lists the palette for label-template editing, mixing group headers and element entries in one
 * list. A non-empty title makes a row a header; otherwise the row shows the element's icon
 * resource and name.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.LabelModelEditElementItemHolder;
import com.norrilio.ui.entity.LabelModelEditElement;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class LabelModelEditElementListAdapter extends ArrayAdapter<LabelModelEditElementItemHolder, LabelModelEditElement> {

    public LabelModelEditElementListAdapter(Context context, List<LabelModelEditElement> list) {
        super(context, R.layout.list_item_label_model_edit_element, list);
    }

    @Override
    public LabelModelEditElementItemHolder buildHolder(View convertView) {
        return new LabelModelEditElementItemHolder(convertView);
    }

    @Override
    public void showView(final int position, LabelModelEditElementItemHolder holder, LabelModelEditElement data) {
        // Each branch sets the visibility of both layouts, so a recycled row never shows a header
        // and an element together.
        if (!CheckUtils.isEmpty(data.title)) {
            //分组标题
            holder.mTitleLayout.setVisibility(View.VISIBLE);
            holder.mElementLayout.setVisibility(View.GONE);
            holder.mTitleText.setText(data.title);
        } else {
            //元素内容
            holder.mTitleLayout.setVisibility(View.GONE);
            holder.mElementLayout.setVisibility(View.VISIBLE);
            // Only element rows use resId and name; header rows ignore them.
            holder.mImageView.setImageResource(data.resId);
            holder.mTextView.setText(data.name);
        }
    }
}
