/*
 * Shows goods that can be bought with points. Each row has its per-unit points, the remaining
 * stock and a quantity control. A quantity change is checked against stock before it is stored on
 * the item. Accepted changes refresh the remaining text and are then passed on to an outer
 * listener, if one is set. Both the row display and the stock check use the same measure: selected
 * number × exchangeNumConfig.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PointsExchangeItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * <p>描述：积分兑换商品列表适配器</p>
 */
public class PointsExchangeListAdapter extends ArrayAdapter<PointsExchangeItemHolder, PointsExchangeGoods> {

    /**
     * This may be null. It hears only quantity changes that passed the stock check.
     */
    private QuantityOperateView.OnQuantityOperateListener mQuantityOperateListener;

    public void setOnQuantityOperateListener(QuantityOperateView.OnQuantityOperateListener listener) {
        this.mQuantityOperateListener = listener;
    }


    public PointsExchangeListAdapter(Context context, List<PointsExchangeGoods> objects) {
        super(context, R.layout.list_item_points_exchange, objects);
    }

    @Override
    public PointsExchangeItemHolder buildHolder(View itemView) {
        return new PointsExchangeItemHolder(itemView);
    }

    /**
     * A new quantity callback is attached on every bind, capturing this row's item and holder, so
     * a reused holder acts on the record it currently shows.
     */
    @Override
    public void showView(int position, PointsExchangeItemHolder viewHolder, PointsExchangeGoods item) {
        viewHolder.mNameText.setText(CommUtils.getPointsExchangeName(item));
        //积分
        viewHolder.mPointsText.setText(ResUtils.getString(R.string.points_format, item.exchangePointsConfig));
        //剩余
        viewHolder.mStockText.setText(getStockText(item));
        //数量
        viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
        // A number whose number × exchangeNumConfig exceeds stock is refused and the view goes back to the last
        // accepted number. An accepted number is cut to an int, stored on the item and only then
        // passed on.
        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            // With stock 10 and exchangeNumConfig 3, a number of 4 needs 12 and is refused, while
            // 3 needs 9 and is accepted.
            @Override
            public void onQuantityOperate(View quantityView, double number, boolean add) {
                //number:表示实际份数
                if(number*item.exchangeNumConfig>item.stock) {
                    //库存不足
                    ToastUtils.show(R.string.points_exchange_goods_not_enough);
                    //恢复为当前选择数量
                    viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
                } else{
                    //兑换数量
                    item.selectNumber = (int) number;
                    //显示选择数量
                    viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
                    //剩余
                    viewHolder.mStockText.setText(getStockText(item));

                    // The outer listener runs after the item and the remaining text have been
                    // updated. It receives the original double number, not the truncated int.
                    if(null != mQuantityOperateListener) {
                        mQuantityOperateListener.onQuantityOperate(quantityView, number, add);
                    }
                }

            }
        });
    }

    //剩余库存 = 库存 - 选择数量 * 兑换数量配置
    private String getStockText(PointsExchangeGoods item){
        // With stock 10, selectNumber 2 and exchangeNumConfig 3, the remaining count is 10 − 6 =
        // 4.
        return ResUtils.getString(R.string.remaining_format, item.stock - item.selectNumber * item.exchangeNumConfig);
    }
}
