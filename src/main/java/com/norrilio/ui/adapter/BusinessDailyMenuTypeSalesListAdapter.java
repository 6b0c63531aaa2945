/*
 * Shows one row per menu-type total in the business daily report. The base ArrayAdapter inflates
 * the given layout, asks buildHolder for a holder and then calls showView for each row.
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
 * 营业报表-商品种类合计
 */

public class BusinessDailyMenuTypeSalesListAdapter extends ArrayAdapter<BusinessDailyMenuTypeSalesItemHolder, BusinessDailyRsp.MenuCountData> {

    public BusinessDailyMenuTypeSalesListAdapter(Context context, List<BusinessDailyRsp.MenuCountData> data) {
        super(context, R.layout.list_item_businiess_daily_menu_type_sales, data);
    }

    @Override
    public BusinessDailyMenuTypeSalesItemHolder buildHolder(View view) {
        return new BusinessDailyMenuTypeSalesItemHolder(view);
    }

    @Override
    public void showView(int position, BusinessDailyMenuTypeSalesItemHolder viewHolder, BusinessDailyRsp.MenuCountData model) {
        viewHolder.mNameText.setText(model.MenuTypeName);
        // The quantity column comes from menuIds, passed through ParseUtils.parseDouble. The
        // amount column comes from sum, passed through ParseUtils.decimal2.
        viewHolder.mQuantityText.setText(ParseUtils.parseDouble(model.menuIds));
        viewHolder.mAmountText.setText(ParseUtils.decimal2(model.sum));
    }
}
