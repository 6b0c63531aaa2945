/*
 * Binds each menu-sales summary record to a row showing its date number, category, goods name,
 * quantity sold, sales total and profit. setIsDayCollect decides whether the date column shows the
 * day number or the month number.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.dao.entity.StoreMenuSalesCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuSalesCollectItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MainFinanceMenuSalesCollectListAdapter extends ArrayAdapter<MenuSalesCollectItemHolder, StoreMenuSalesCollect> {

    /**
     * The default is false, so rows show monthNumber until setIsDayCollect(true) is called.
     */
    private boolean mIsDayCollect;

    public MainFinanceMenuSalesCollectListAdapter(Context context, List<StoreMenuSalesCollect> list) {
        super(context, R.layout.list_item_main_finance_menu_sales_collect, list);
    }

    @Override
    public MenuSalesCollectItemHolder buildHolder(View convertView) {
        return new MenuSalesCollectItemHolder(convertView);
    }

    /**
     * 按天汇总还是按月汇总
     *
     * @param dayCollect
     */
    public void setIsDayCollect(boolean dayCollect) {
        mIsDayCollect = dayCollect;
    }

    @Override
    public void showView(int position, MenuSalesCollectItemHolder holder, StoreMenuSalesCollect item) {
        holder.setCrossBg(position);
        // The number is printed with String.valueOf and no date formatting.
        holder.mDateText.setText(String.valueOf(mIsDayCollect ? item.dayNumber : item.monthNumber));
        holder.mCategoryNameText.setText(item.menuTypeName);
        holder.mGoodsNameText.setText(item.menuName);
        holder.mQuantityText.setText(ParseUtils.parseDouble(item.salesNum));
        // Money values go through decimal2, while the quantity uses parseDouble.
        holder.mSalesText.setText(ParseUtils.decimal2(item.totalSalesAmount));
        holder.mProfitText.setText(ParseUtils.decimal2(item.totalProfit));
    }
}
