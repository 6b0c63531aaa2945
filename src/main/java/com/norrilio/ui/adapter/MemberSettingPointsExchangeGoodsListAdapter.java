/*
 * Read-only rows for configured points-exchange goods, showing the name, points required and
 * remaining stock through the remain_index_format string. Unlike the member-side goods list, it
 * has no quantity control and no click wiring.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MemberSettingPointsExchangeGoodsItemHolder;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 会员设置 积分兑换商品 列表 Adapter
 */
public class MemberSettingPointsExchangeGoodsListAdapter extends ArrayAdapter<MemberSettingPointsExchangeGoodsItemHolder, PointsExchangeGoods> {

    public MemberSettingPointsExchangeGoodsListAdapter(Context context, List<PointsExchangeGoods> dataList) {
        super(context, R.layout.list_item_setting_points_exchange_goods, dataList);
    }

    @Override
    public MemberSettingPointsExchangeGoodsItemHolder buildHolder(View convertView) {
        return new MemberSettingPointsExchangeGoodsItemHolder(convertView);
    }

    @Override
    public void showView(int position, MemberSettingPointsExchangeGoodsItemHolder holder, PointsExchangeGoods item) {
        holder.mNameText.setText(item.name);
        // exchangePointsConfig is converted to text so setText does not take it as a resource ID.
        holder.mPointsText.setText(String.valueOf(item.exchangePointsConfig));
        holder.mStockText.setText(ResUtils.getString(R.string.remain_index_format, item.stock));
    }

}
