/*
 * Binds each goods-stock summary record to one list row. The row shows a time label, the category,
 * the name with its unit, six signed movement counts and the remaining stock. The time label
 * compares the record's day or month number with the current one read when the adapter is built.
 * setIsDay chooses between day and month mode. The remaining stock turns red when it falls below a
 * fixed threshold.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.model.http.entity.GoodsStockRecordCollect;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MainFinanceGoodsStockCollectItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 报表 -商品库存汇总的适配器
 */
public class MainFinanceGoodsStockCollectListAdapter extends ArrayAdapter<MainFinanceGoodsStockCollectItemHolder, GoodsStockRecordCollect> {

    /**
     * Day mode is the default; when false, getTimeText labels rows by monthNumber instead of
     * dayNumber.
     */
    private boolean       mIsDay        = true;
    /**
     * Today's date and month are parsed to ints once, at construction, and are not re-read on
     * later binds.
     */
    private int           mCurrentDay   = ParseUtils.parseInt(TimeUtils.nowDate2());
    private int           mCurrentMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
    /**
     * A remaining stock strictly below this count is drawn in red.
     */
    private static final int ALTER_STOCK_NUMBER = 6;

    public void setIsDay(boolean isDay) {
        mIsDay = isDay;
    }

    public MainFinanceGoodsStockCollectListAdapter(Context context, List<GoodsStockRecordCollect> list) {
        super(context, R.layout.list_item_finance_goods_stock_collect, list);
    }

    @Override
    public MainFinanceGoodsStockCollectItemHolder buildHolder(View convertView) {
        return new MainFinanceGoodsStockCollectItemHolder(convertView);
    }

    @Override
    public void showView(int position, MainFinanceGoodsStockCollectItemHolder holder, GoodsStockRecordCollect model) {
        holder.setCrossBg(position);
        holder.mTimeText.setText(getTimeText(model));
        holder.mCategoryText.setText(model.menuTypeName);
        holder.mNameText.setText(getNameText(model));

        // A zero count leaves the cell empty rather than showing a signed zero; inbound kinds get
        // a "+" prefix and outbound kinds a "-" prefix.
        holder.mStockInText.setText(model.inNumber == 0 ? "" : "+" + ParseUtils.parseDouble(model.inNumber));
        holder.mCancelText.setText(model.cancelNumber == 0 ? "" : "+" + ParseUtils.parseDouble(model.cancelNumber));
        holder.mSalesText.setText(model.salesNumber == 0 ? "" : "-" + ParseUtils.parseDouble(model.salesNumber));
        holder.mStockLossText.setText(model.lossNumber == 0 ? "" : "-" + ParseUtils.parseDouble(model.lossNumber));
        holder.mInventoryProfitText.setText(model.inventoryProfit == 0 ? "" : "+" + ParseUtils.parseDouble(model.inventoryProfit));
        holder.mInventoryLossText.setText(model.inventoryLoss == 0 ? "" : "-" + ParseUtils.parseDouble(model.inventoryLoss));
        // Remaining stock is shown unsigned and even when zero, unlike the movement columns above.
        holder.mStockText.setText(ParseUtils.parseDouble(model.remainNumber));

        // For example, a remainNumber of 5.5 is below 6 and shows red, while 6 shows black.
        holder.mStockText.setTextColor(getContext().getResources().getColor(model.remainNumber < ALTER_STOCK_NUMBER ? R.color.comm_red : R.color.txt_black));


    }

    private String getNameText(GoodsStockRecordCollect item) {
        // A default unit adds no suffix, so only the bare menu name is shown.
        if (CommUtils.isDefaultMenuUnit(item.menuUnit)) {
            return item.menuName;
        }

        String unitName = WeightUnitEnum.getDisplayNameById(item.menuUnit);
        // A unit id with a known display name shows that name in parentheses; an unknown id falls
        // back to the raw id.
        if (!CheckUtils.isEmpty(unitName)) {
            return String.format("%s(%s)", item.menuName, unitName);
        }

        return String.format("%s(%s)", item.menuName, item.menuUnit);
    }

    private String getTimeText(GoodsStockRecordCollect item) {
        if (mIsDay) {
            // The row reads "today" only when the record's dayNumber equals the cached current
            // day; otherwise the raw number is shown as is.
            return mCurrentDay == item.dayNumber ? ResUtils.getString(R.string.today) : String.valueOf(item.dayNumber);
        }
        return mCurrentMonth == item.monthNumber ? ResUtils.getString(R.string.current_month) : String.valueOf(item.monthNumber);
    }
}
