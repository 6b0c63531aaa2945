/*
 * Renders the bill lines of a table's detail screen, one BillItemVo per row. Each row shows the
 * name, quantity with any returned or changed amounts, optional seller, taste and source-dish
 * lines, and prices. When CommUtils says the line is discounted, the original price and total are
 * struck through and the discounted values are shown beside them. Quantity edits and clicks inside
 * a set meal's nested list go to two listener fields. Those fields are read only when an event
 * fires, so they can be set before or after rows are bound.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.TableDetailMenuItemHolder;
import com.norrilio.ui.listener.OnSetBillItemChildClickListener;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class TableDetailMenuListAdapter extends ArrayAdapter<TableDetailMenuItemHolder, BillItemVo> {
    private QuantityOperateView.OnQuantityPositionListener    mQuantityPositionListener;
    private OnSetBillItemChildClickListener                   mSetBillItemChildClickListener;
    /**
     * Read on every bind, so a change only reaches rows that are bound afterwards.
     */
    private boolean                                           mShowRightOperateView = true;

    public TableDetailMenuListAdapter(Context context, List<BillItemVo> items) {
        super(context, R.layout.list_item_table_detail_menu, items);
    }

    public void showRightOperateView(boolean showRightOperateView) {
        mShowRightOperateView = showRightOperateView;
    }

    @Override
    public TableDetailMenuItemHolder buildHolder(View v) {
        return new TableDetailMenuItemHolder(v);
    }

    @Override
    public void showView(final int position, final TableDetailMenuItemHolder viewHolder, BillItemVo item) {
        viewHolder.mNameText.setText(CommUtils.getPrintMenuName(item));
        viewHolder.mAmountText.setText(getAmountText(item));
        // Only visibility depends on the seller name; the text is set either way, so a hidden view
        // still holds the seller label.
        viewHolder.mCommissionUserText.setVisibility(CheckUtils.isEmpty(item.commissionUserName) ? View.GONE : View.VISIBLE);
        viewHolder.mCommissionUserText.setText(ResUtils.getString(R.string.seller_index) + item.commissionUserName);
        boolean isDiscountBillItem = CommUtils.isDiscountBillItem(item);

        viewHolder.mDiscountPriceText.setText(CommUtils.getBillItemDiscountPriceText(item));
        // Visibility follows the text just set, so an empty string from
        // getBillItemDiscountPriceText hides the view.
        viewHolder.mDiscountPriceText.setVisibility(CheckUtils.isEmpty(viewHolder.mDiscountPriceText.getText()) ? View.GONE : View.VISIBLE);
        viewHolder.mSrcPriceText.setText(ParseUtils.decimal2(item.MenuPrice));
        // Paint.setFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is passed again to keep
        // smooth text.
        viewHolder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.mSrcPriceText.setVisibility(isDiscountBillItem ? View.VISIBLE : View.GONE);
        viewHolder.mTotalConsumeText.setText(getTotalConsumeText(item));
        // Flags are set on every bind, both ways, so a recycled view that was struck through for a
        // discounted line loses the strike on a plain one.
        viewHolder.mTotalConsumeText.getPaint().setFlags(isDiscountBillItem ? Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG);
        viewHolder.mDiscountConsumeText.setText(ParseUtils.decimal2(CommUtils.getDiscountPrice(item)));
        viewHolder.mDiscountConsumeText.setVisibility(isDiscountBillItem ? View.VISIBLE : View.GONE);
        viewHolder.mQuantityOperateView.setQuantity(item.AmountOrder);
        viewHolder.showRightOperateView(mShowRightOperateView);
        // The holder receives the item, so a set meal's nested child list is refilled for this
        // line.
        viewHolder.notifySetChildItemAdapter(item);

        String tasteText = CommUtils.getMenuTasteText(item);
        viewHolder.mTasteText.setVisibility(CheckUtils.isEmpty(tasteText) ? View.GONE : View.VISIBLE);
        // The text is wrapped in parentheses even when empty; in that case the view is hidden on
        // the line above.
        viewHolder.mTasteText.setText(String.format("(%s)", tasteText));
        viewHolder.mSrcMenuText.setVisibility(item.srcBillItem == null ? View.GONE : View.VISIBLE);
        // The source-dish view is cleared when srcBillItem is null, so a recycled row does not
        // keep an earlier line's text.
        viewHolder.mSrcMenuText.setText(item.srcBillItem == null ? "" : ResUtils.getString(R.string.src_menu_format, CommUtils.getNameText(item.srcBillItem)));
        setChildClick(viewHolder.mMenuButton, position, 0);

        // A new listener is attached on each bind and captures the final position. A recycled view
        // therefore reports the row it currently shows, not an earlier one.
        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isSub) {
                if (mQuantityPositionListener != null) {
                    mQuantityPositionListener.OnOrderQuantityPosition(v, quantity, position, isSub);
                }
            }
        });

        // Passes the outer row position, the child index and the child item taken from this row's
        // nested adapter at click time. The third callback argument is not forwarded.
        viewHolder.mSetChildListAdapter.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View v, int childPosition, int positionSubPosition) {
                if (mSetBillItemChildClickListener != null) {
                    mSetBillItemChildClickListener.onSetBillItemChildClick(position, childPosition, viewHolder.mSetChildListAdapter.getItem(childPosition));
                }
            }
        });
    }

    /**
     * Absolute values are used throughout, so a line with AmountOrder -2 is shown as x followed by
     * the formatted 2. When both amountBack and amountChange are non-zero, a single combined
     * format is used. Otherwise only the non-zero one is appended, and with both zero the plain
     * quantity is returned.
     */
    private String getAmountText(BillItemVo item) {
        String text = "x" + ParseUtils.parseDouble(Math.abs(item.AmountOrder));

        if (item.amountBack != 0 && item.amountChange != 0) {
            return text + ResUtils.getString(R.string.has_back_and_change_format, ParseUtils.parseDouble(Math.abs(item.amountBack)), ParseUtils.parseDouble(Math.abs(item.amountChange)));
        } else if (item.amountBack != 0) {
            return text + ResUtils.getString(R.string.has_back_format, ParseUtils.parseDouble(Math.abs(item.amountBack)));
        } else if (item.amountChange != 0) {
            return text + ResUtils.getString(R.string.has_change_format, ParseUtils.parseDouble(Math.abs(item.amountChange)));
        }

        return text;
    }

    private String getTotalConsumeText(BillItemVo item) {
        // When goodsType equals "points", the total is formatted as points through parseDouble.
        // All other types get a two-decimal money value.
        if (CheckUtils.isEquals(item.goodsType, "points")) {
            // 积分
            return ResUtils.getString(R.string.points_format, ParseUtils.parseDouble(item.SumOfConsume));
        } else {
            return ParseUtils.decimal2(item.SumOfConsume);
        }
    }

    private String getUnitText(BillItemVo item) {
        return CommUtils.getMenuUnitName(item);
    }

    @Override
    public void setOnQuantityPositionListener(QuantityOperateView.OnQuantityPositionListener listener) {
        mQuantityPositionListener = listener;
    }

    public void setOnSetBillItemChildClickListener(OnSetBillItemChildClickListener listener) {
        mSetBillItemChildClickListener = listener;
    }
}
