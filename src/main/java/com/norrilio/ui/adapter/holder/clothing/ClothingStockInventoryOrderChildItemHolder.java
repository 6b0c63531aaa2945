/*
 * Holds the views of one unit row under a clothing stock-count detail entry. The change column can
 * be filled either as a signed, colored difference or as a cost price. Both methods write
 * mChangeNumberText, so whichever is called last decides what the row shows.
 */
package com.norrilio.ui.adapter.holder.clothing;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.ParseUtils;

/**
 * 服装盘点 - 详情（子单位）
 */
public class ClothingStockInventoryOrderChildItemHolder extends BaseHolder {

    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;
    @ViewId(R.id.mInventoryNumberText)
    public TextView mInventoryNumberText;
    @ViewId(R.id.mUnitText)
    public TextView mUnitText;
    @ViewId(R.id.mChangeNumberText)
    public TextView mChangeNumberText;

    public ClothingStockInventoryOrderChildItemHolder(View itemView) {
        super(itemView);

    }

    /**
     * Same rule as the entry row: zero is black and unsigned, positive is green with "+", and
     * negative is red with its own minus sign.
     */
    public void updateChangeNumber(double differ) {
        if (differ == 0) {
            mChangeNumberText.setText(ParseUtils.parseDouble(differ));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.txt_black));
        } else if (differ > 0) {
            mChangeNumberText.setText("+" + ParseUtils.parseDouble(differ));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.comm_green));
        } else {
            mChangeNumberText.setText(ParseUtils.parseDouble(differ));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.comm_red));
        }
    }

    /**
     * Reuses the change column for a cost price formatted by decimal2 and resets the color to
     * black, so an earlier red or green difference does not linger.
     */
    public void updateCostPrice(double costPrice) {
        mChangeNumberText.setText(ParseUtils.decimal2(costPrice));
        mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.txt_black));
    }
}
