/*
 * Lists the returned-dish ranking of the daily business report. Each
 * BusinessDailyRsp.MenuBackCountData fills a row of the menu-type sales layout, reused here with
 * its holder, showing the dish name, the cancelled quantity and the sum. Rows appear in the order
 * of dataList, since nothing here sorts them.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.BusinessDailyRsp;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BusinessDailyMenuTypeSalesItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

/**
 * 营业日报-退菜排行适配器
 */
public class BusinessDailyMenuBackListAdapter extends ArrayAdapter<BusinessDailyMenuTypeSalesItemHolder, BusinessDailyRsp.MenuBackCountData> {

    public BusinessDailyMenuBackListAdapter(Context context, List<BusinessDailyRsp.MenuBackCountData> dataList) {
        super(context, R.layout.list_item_businiess_daily_menu_type_sales, dataList);
    }

    @Override
    public BusinessDailyMenuTypeSalesItemHolder buildHolder(View itemView) {
        return new BusinessDailyMenuTypeSalesItemHolder(itemView);
    }

    @Override
    public void showView(int position, BusinessDailyMenuTypeSalesItemHolder holder, BusinessDailyRsp.MenuBackCountData itemData) {
        holder.mNameText.setText(itemData.MenuName);
        // CancelNum goes into the holder's quantity column and sum into its amount column. Because
        // the holder is shared with the sales ranking, its labels have to fit both reports.
        holder.mQuantityText.setText(ParseUtils.parseDouble(itemData.CancelNum));
        holder.mAmountText.setText(ParseUtils.decimal2(itemData.sum));
    }
}
