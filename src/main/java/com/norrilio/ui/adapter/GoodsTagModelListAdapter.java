/*
 * Fills one row per TagModelFixContent of a label template: title, editable text, hint, show
 * toggle, and a button carrying the first recorded value. Clicks go through setChildClick, with
 * index 0 for the title area and index 1 for the record button. The public mTextWatcher is copied
 * into each holder as its row is bound, so the owner should assign it before the list binds.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.support.labelTemplate.PageElementKeyClassEnum;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsTagModelItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class GoodsTagModelListAdapter extends ArrayAdapter<GoodsTagModelItemHolder, TagModelFixContent> {
    /**
     * Assigned directly by the owner and passed to every holder on bind; it stays null unless set.
     */
    public TextWatcher mTextWatcher;
    private boolean mEnableTitleEdit = true;

    public GoodsTagModelListAdapter(Context context, List<TagModelFixContent> list) {
        super(context, R.layout.list_item_goods_tag_model, list);
    }

    @Override
    public GoodsTagModelItemHolder buildHolder(View convertView) {
        return new GoodsTagModelItemHolder(convertView);
    }

    /**
     * Affects only rows bound afterwards; rows already on screen keep their old icon and click
     * until they are bound again.
     */
    public void setEnableTitleEdit(boolean enableTitleEdit) {
        mEnableTitleEdit = enableTitleEdit;
    }

    @Override
    public void showView(final int position, GoodsTagModelItemHolder holder, TagModelFixContent data) {
        // The holder is pointed at the current item on each bind, because a recycled view still
        // holds the previous row's item.
        holder.mData = data;
        holder.mTextWatcher = mTextWatcher;
        holder.mTitleText.setText(data.title);
        // Null or empty text becomes an empty string instead of leaving the recycled view's old
        // text.
        holder.mNameEdit.setText(CheckUtils.isEmpty(data.text) ? "" : data.text);
        holder.mNameEdit.setHint(data.hint);
        holder.mSelectImage.setSelected(data.isShow);

        if (CheckUtils.isEmpty(data.recordList)) {
            holder.mRecordButton.setVisibility(View.GONE);
        } else {
            holder.mRecordButton.setVisibility(View.VISIBLE);
            String text = data.recordList.get(0);
            holder.mRecordButton.setText(text);
        }

        // When editing is off, the trailing edit icon is cleared and no index-0 click is attached
        // in this bind.
        if (mEnableTitleEdit) {
            holder.mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edit_normal, 0);
            setChildClick(holder.mTitleLayout, position, 0);
        } else {
            holder.mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Keys that PageElementKeyClassEnum.getById recognises lock the text field, and any other
        // key leaves it editable. Both branches set the state, so a recycled row never keeps the
        // previous row's setting.
        if (PageElementKeyClassEnum.getById(data.key) != null) {
            holder.mNameEdit.setEnabled(false);
        } else {
            holder.mNameEdit.setEnabled(true);
        }

        //标签属性
        if (PageElementKeyClassEnum.MENU_PROPERTY.getId().equals(data.key)) {
            holder.mTitleText.setText(data.title + ResUtils.getString(R.string.property));
        }

        // The record button gets its click even when it is hidden with GONE.
        setChildClick(holder.mRecordButton, position, 1);
    }
}
