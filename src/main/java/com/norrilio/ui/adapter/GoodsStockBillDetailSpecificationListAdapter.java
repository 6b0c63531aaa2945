/*
 * Shows stock bill lines grouped by specification. Every row has a title and an embedded ListView,
 * which gets its own GoodsStockBillDetailListAdapter for that group's lines. Because the inner
 * list sits inside an outer list, its height is set to the sum of its rows after binding, so all
 * lines show without inner scrolling.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.model.http.entity.GoodsStockBillDetailSpecification;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsStockBillDetailSpecificationItemHolder;

import java.util.List;

/**
 * 新零售商品出入账列表Adapter
 */
public class GoodsStockBillDetailSpecificationListAdapter extends ArrayAdapter<GoodsStockBillDetailSpecificationItemHolder, GoodsStockBillDetailSpecification> {

    private int stockInventoryInOut;

    public GoodsStockBillDetailSpecificationListAdapter(Context context, List<GoodsStockBillDetailSpecification> data, int stockInventoryInOut) {
        super(context, R.layout.list_item_goods_stock_bill_detail_specification, data);
        this.stockInventoryInOut = stockInventoryInOut;
    }

    @Override
    public GoodsStockBillDetailSpecificationItemHolder buildHolder(View convertView) {
        return new GoodsStockBillDetailSpecificationItemHolder(convertView);
    }

    @Override
    public void showView(int position, GoodsStockBillDetailSpecificationItemHolder holder, GoodsStockBillDetailSpecification item) {

        // A new inner adapter is made on every bind and is given the same in/out mode, so a
        // group's lines use the same layout as the standalone detail list.
        GoodsStockBillDetailListAdapter listAdapter = new GoodsStockBillDetailListAdapter(getContext(),item.goodsStockBillDetailList,stockInventoryInOut);
        holder.mTitleNameText.setText(item.name);
        holder.mGoodsListView.setAdapter(listAdapter);
        setListViewHeightBasedOnChildren(holder.mGoodsListView);
    }

    /**
     * Measures each row the adapter returns at unspecified size and adds up the heights, then adds
     * one divider for each gap between rows. For example, three rows of 40 with a divider of 1
     * give 122.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {  //listAdapter.getCount()返回数据项的数目
            // Rows are built fresh with no recycled view, so this calls getView once per item on
            // top of normal display.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        /**
         * listView.getDividerHeight()获取子项间分隔符占用的高度
         * params.height最后得到整个ListView完整显示需要的高度
         */
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
