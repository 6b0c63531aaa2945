package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.PriceTagPrintRecordListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.PriceTagPrintItem;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one price tag print entry: an editable name, a type label, a delete button and a layout of
 * earlier names the user can pick. The edit box and the list of earlier names both write into the
 * shared mData. Typing updates mData.name through doAfterTextChanged. Tapping an earlier name
 * copies it into mData.name and into the edit box. notifyAdapter rebuilds the layout of earlier
 * names on each rebind.
 */
public class PriceTagPrintItemHolder extends BaseHolder {

    /**
     * Produces the views for the earlier names; it is used only to build views by hand, and no
     * list view is attached to it.
     */
    private PriceTagPrintRecordListAdapter mAdapter;

    @ViewId(R.id.mNameEdit)
    public EditText mNameEdit;

    @ViewId(R.id.mTypeText)
    public TextView mTypeText;

    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;

    @ViewId(R.id.mRecordLayout)
    public ViewGroup mRecordLayout;

    /**
     * Entry being edited, set by the binding code; while it is null, typing and picks change
     * nothing.
     */
    public PriceTagPrintItem mData;

    public PriceTagPrintItemHolder(View view) {
        super(view);
        mAdapter = new PriceTagPrintRecordListAdapter(mContext, new ArrayList<String>());
        // position here indexes the adapter's current list, which notifyAdapter keeps in step with
        // the views placed in mRecordLayout.
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int id) {
                // A click before any entry is bound is ignored.
                if (mData == null) {
                    return;
                }
                mData.name = mAdapter.getItem(position);
                mNameEdit.setText(mData.name);
            }
        });

        // Registers mNameEdit so that its text changes reach doAfterTextChanged.
        setTextWatcher(mNameEdit);
    }

    @Override
    protected void doAfterTextChanged(EditText cacheEdit, String cacheMoney) {
        if (mData == null) {
            return;
        }
        // Only the name edit is mapped to a field; text changes from any other edit are ignored.
        // cacheMoney holds the new text.
        if (cacheEdit == mNameEdit) {
            mData.name = cacheMoney;
        }
    }

    /**
     * Refills the adapter and rebuilds one child view per name inside mRecordLayout. For example,
     * a list of three names gives three child views at positions 0 to 2.
     */
    public void notifyAdapter(List<String> list) {
        mAdapter.clear();
        // Old child views are removed even when the new list is null or empty, so a recycled row
        // never shows the previous entry's names.
        mRecordLayout.removeAllViews();
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mAdapter.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            // Passing null asks the adapter for a new view for each name instead of reusing an old
            // one.
            View view = mAdapter.getView(i, null, mRecordLayout);
            mRecordLayout.addView(view);
        }
    }
}
