/*
 * Binds one stock item row with name, stock and change texts plus a quantity control, and colors
 * the change figure by its sign through updateChangeNumber.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.ParseUtils;

public class StockInventoryOrderItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mStockNumberText)
    public TextView mStockNumberText;

    @ViewId(R.id.mChangeNumberText)
    public TextView mChangeNumberText;

    public QuantityOperateView mQuantityOperateView;

    public MenuVo mData;
    public StockInventoryOrderItemHolder(View root) {
        super(root);
        // The quantity control is built from the whole row view rather than bound through @ViewId.
        mQuantityOperateView = new QuantityOperateView(root);
    }


    /**
     * Zero shows in black, a positive value gets a leading plus and the accent color, anything
     * else shows in red; for 2.5 the text is "+" followed by ParseUtils.parseDouble(2.5), and NaN
     * fails both tests and lands in the red branch.
     */
    public void updateChangeNumber(double changeNumber) {
        if(changeNumber == 0){
            mChangeNumberText.setText(ParseUtils.parseDouble(changeNumber));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.txt_black));
        }else if(changeNumber > 0){
            mChangeNumberText.setText("+" + ParseUtils.parseDouble(changeNumber));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }else{
            mChangeNumberText.setText(ParseUtils.parseDouble(changeNumber));
            mChangeNumberText.setTextColor(mContext.getResources().getColor(R.color.comm_red));
        }
    }
}
