/*
 * Binds points-exchange goods to rows that show name, required points, a quantity control and a
 * delete button, which is reported as child click 0. A quantity can change in two ways: by
 * stepping the control, or by tapping its input area, which opens a numeric keyboard dialog. Both
 * ways reject a quantity above the item's stock with a toast and restore the last accepted value.
 * An accepted quantity is written into the item's selectNumber, so the data list itself holds the
 * selection, and is then forwarded to the outer listener.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberPointsExchangeGoodsItemHolder;
import com.norrilio.ui.dialog.NumericKeyboardDialog;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * 积分兑换商品 列表 Adapter
 */
public class MemberPointsExchangeGoodsListAdapter extends ArrayAdapter<MemberPointsExchangeGoodsItemHolder, PointsExchangeGoods> {

    /**
     * Optional outer listener, set through setOnQuantityOperateListener. When it is null, changes
     * still update the items but nobody is told.
     */
    private QuantityOperateView.OnQuantityOperateListener mQuantityOperateListener;

    public MemberPointsExchangeGoodsListAdapter(Context context, List<PointsExchangeGoods> dataList) {
        super(context, R.layout.list_item_member_points_exchange, dataList);
    }

    @Override
    public MemberPointsExchangeGoodsItemHolder buildHolder(View convertView) {
        return new MemberPointsExchangeGoodsItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberPointsExchangeGoodsItemHolder holder, PointsExchangeGoods item) {
        holder.mNameText.setText(item.name);
        holder.mQuantityOperateView.setQuantity(item.selectNumber);
        holder.mPointsText.setText(String.valueOf(item.exchangePointsConfig));

        setChildClick(holder.mDeleteButton, position, 0);
        // Replaces any listener left from an earlier bind of this holder, so the callback captures
        // the current row's item and holder.
        holder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View view, double quantity, boolean isClickInput) {
                // A tap on the input area changes nothing here; the dialog handles the new value
                // instead.
                if (isClickInput) {
                    showChangeQuantityDialog(holder, item);
                    return;
                }
                // Example: with stock 3, stepping from 3 to 4 shows the toast and sets the control
                // back to the stored selectNumber, 3.
                if (quantity > item.stock) {
                    ToastUtils.show(R.string.points_exchange_goods_not_enough);
                    holder.mQuantityOperateView.setQuantity(item.selectNumber);
                    return;
                }
                // The quantity arrives as a double and the cast truncates it to whole units.
                item.selectNumber = (int) quantity;
                holder.mQuantityOperateView.setQuantity(item.selectNumber);
                if (mQuantityOperateListener != null) {
                    // isClickInput is forwarded as false so the outer listener can tell stepping
                    // from dialog entry.
                    mQuantityOperateListener.onQuantityOperate(view, quantity, false);
                }
            }
        });
    }

    /**
     * Opens the keyboard for direct entry and applies the same stock check as stepping before it
     * accepts the value.
     */
    private void showChangeQuantityDialog(MemberPointsExchangeGoodsItemHolder holder, PointsExchangeGoods item) {
        final NumericKeyboardDialog dialog = new NumericKeyboardDialog(((BaseActivity) getContext()));
        // At most four digits, so the largest value that can be typed is 9999.
        dialog.setMaxLength(4);
        dialog.setTitleText(R.string.title_change_quantity);
        dialog.setIsNumberInput(true);
        // The dialog stays open on OK so an over-stock entry can be corrected; it is dismissed
        // only after the value passes the check.
        dialog.setClickOkDismiss(false);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double quantity = ParseUtils.parseInt(dialog.getNumber());
                if (quantity > item.stock) {
                    ToastUtils.show(R.string.points_exchange_goods_not_enough);
                    // On rejection the control is reset and the dialog remains open for another
                    // try.
                    holder.mQuantityOperateView.setQuantity(item.selectNumber);
                    return;
                }
                dialog.dismiss();
                item.selectNumber = (int) quantity;
                holder.mQuantityOperateView.setQuantity(item.selectNumber);
                if (mQuantityOperateListener != null) {
                    // Here view is the clicked dialog view, not the quantity control, and
                    // isClickInput is true.
                    mQuantityOperateListener.onQuantityOperate(view, quantity, true);
                }
            }
        }).show();
    }

    public void setOnQuantityOperateListener(QuantityOperateView.OnQuantityOperateListener onQuantityOperateListener) {
        this.mQuantityOperateListener = onQuantityOperateListener;
    }
}
