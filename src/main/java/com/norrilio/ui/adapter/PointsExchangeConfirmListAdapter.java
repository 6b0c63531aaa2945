/*
 * Lists the goods chosen for a points exchange in confirmation rows built from
 * list_item_points_exchange_confirm. Each row shows the goods name, the chosen count and the total
 * points for that count.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PointsExchangeConfirmItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * <p>描述：积分兑换确认列表适配器</p>
 */
public class PointsExchangeConfirmListAdapter extends ArrayAdapter<PointsExchangeConfirmItemHolder, PointsExchangeGoods> {

    public PointsExchangeConfirmListAdapter(Context context, List<PointsExchangeGoods> objects) {
        super(context, R.layout.list_item_points_exchange_confirm, objects);
    }

    @Override
    public PointsExchangeConfirmItemHolder buildHolder(View itemView) {
        return new PointsExchangeConfirmItemHolder(itemView);
    }

    /**
     * The points are exchangePointsConfig × selectNumber, so 50 points per unit × 3 chosen shows
     * 150.
     */
    @Override
    public void showView(int position, PointsExchangeConfirmItemHolder holder, PointsExchangeGoods data) {
        holder.mNameText.setText(CommUtils.getPointsExchangeName(data));
        //兑换数量
        holder.mNumberText.setText(ResUtils.getString(R.string.quantity_format, data.selectNumber));
        //兑换积分
        holder.mPointsText.setText(ResUtils.getString(R.string.points_format, data.exchangePointsConfig * data.selectNumber));
    }
}
