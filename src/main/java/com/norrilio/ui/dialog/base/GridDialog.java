/*
 * Shows ListDialog.Item entries as a grid inside a BaseDialog, each cell with the item's text and
 * an optional right-hand text. initContentView finds the GridView and installs the click handler,
 * so setAdapter and setData depend on it having run first. setData appends to an internal list and
 * wraps it in SimpleAdapter, while setAdapter accepts any ListAdapter. A click closes the dialog
 * and then forwards the event to the listener from setOnItemClickListener.
 */
package com.norrilio.ui.dialog.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class GridDialog extends BaseDialog<GridDialog> {

    private GridView mGridView;
    /**
     * Created empty in the constructor and only ever appended to, so it accumulates across setData
     * calls.
     */
    private List<ListDialog.Item> mItemList;
    private ListAdapter mListAdapter;

    private AdapterView.OnItemClickListener mItemClickListener;

    public GridDialog(BaseActivity c){
        super(c);
        mItemList = new ArrayList<>();
    }

    @Override
    protected void initContentView(View view) {
        mGridView = view.findViewById(R.id.gridView);

        // The dialog is dismissed before the caller's listener runs, so the listener sees it
        // already closed; with no listener set, a click only closes the dialog.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public GridDialog setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        mGridView.setAdapter(mListAdapter);
        return this;
    }

    public GridDialog setData(List<ListDialog.Item> list) {
        // Items are appended, not replaced: setData with 2 items followed by setData with 3 leaves
        // 5 cells, all bound through a new adapter over the same list.
        mItemList.addAll(list);
        mListAdapter = new SimpleAdapter(mContext, R.layout.dialog_grid_item, mItemList);
        setAdapter(mListAdapter);
        return this;
    }

    public GridDialog setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        return this;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_grid;
    }

    @Override
    protected GridDialog getReturnObject() {
        return this;
    }


    private static class ViewHolder extends BaseHolder {

        @ViewId(R.id.itemText)
        public TextView text;

        @ViewId(R.id.rightText)
        public TextView rightText;

        public ViewHolder(View v) {
            super(v);
        }

    }

    public static class SimpleAdapter extends ArrayAdapter<ViewHolder, ListDialog.Item> {

        public SimpleAdapter(Context c, int layoutId, List<ListDialog.Item> list) {
            super(c, layoutId, list);
        }

        @Override
        public ViewHolder buildHolder(View v) {
            return new ViewHolder(v);
        }

        @Override
        public void showView(int p, ViewHolder holder, ListDialog.Item i) {
            holder.text.setText(i.text);
            holder.rightText.setText(i.rightText);
            // GONE rather than INVISIBLE when CheckUtils.isEmpty reports the right text empty, so
            // cells without it give that view no layout space.
            holder.rightText.setVisibility(CheckUtils.isEmpty(i.rightText) ? View.GONE: View.VISIBLE);
        }
    }
}
