/*
 * Renders buy-and-gift promotion rows: showView alternates the row background with setCrossBg(i),
 * then fills the name, the buy and gift amounts, the goods covered, a coloured status and the
 * active period. Both status and period branch on timeCustomSettingFlag: 0 means no custom time
 * range, shown as ongoing and valid forever, while any other value makes the start and end times
 * decide.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PromoteBuyGiftItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class PromoteBuyGiftListAdapter extends ArrayAdapter<PromoteBuyGiftItemHolder, PromoteActiveVo> {

    public PromoteBuyGiftListAdapter(Context context, List<PromoteActiveVo> mItemList) {
        super(context, R.layout.list_item_promote_buy_gift, mItemList);
    }

    @Override
    public PromoteBuyGiftItemHolder buildHolder(View view) {
        return new PromoteBuyGiftItemHolder(view);
    }

    @Override
    public void showView(int i, PromoteBuyGiftItemHolder holder, PromoteActiveVo vo) {
        holder.setCrossBg(i);

        holder.mNameText.setText(vo.name);
        holder.mDiscountText.setText(getDiscountText(vo));
        holder.mValidGoodsText.setText(getValidGoodsText(vo));

        setStateText(holder, vo);

        holder.mActiveTimeText.setText(getActiveTimeText(vo));
    }

    private void setStateText(PromoteBuyGiftItemHolder holder, PromoteActiveVo vo) {
        // A flag of 0 skips parsing the start and end times entirely.
        if (vo.timeCustomSettingFlag == 0) {
            holder.mStateText.setText(ResUtils.getString(R.string.doing));
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));

        } else {
            long beginTime = TimeUtils.getDateLong(TimeUtils.get(vo.startTime));
            long endTime = TimeUtils.getDateLong(TimeUtils.get(vo.endTime));
            long nowTime = TimeUtils.nowDateLong();
            // Only strict less-than and greater-than change the state, so a current value equal to
            // either bound counts as ongoing (green).
            if (nowTime < beginTime) {
                holder.mStateText.setText(ResUtils.getString(R.string.not_started));
                holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_black));

            } else if (nowTime > endTime) {
                holder.mStateText.setText(ResUtils.getString(R.string.over));
                holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_red));

            } else {
                holder.mStateText.setText(ResUtils.getString(R.string.doing));
                holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));
            }
        }
    }

    private String getDiscountText(PromoteActiveVo item) {
        // Both amounts pass through ParseUtils.parseDouble before filling the buy_gift_format
        // placeholders.
        return ResUtils.getString(R.string.buy_gift_format, ParseUtils.parseDouble(item.amount),
                ParseUtils.parseDouble(item.giveNum));
    }

    private String getValidGoodsText(PromoteActiveVo item) {
        // ALL is checked before itemList, so an all-goods promotion shows the ALL name even if it
        // carries items.
        if (item.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            return PromoteValidGoodsTypeEnum.ALL.getName();
        }

        // An empty list shows "-", which also keeps the substring below from being called on an
        // empty string, where an end index of -1 would throw.
        if (CheckUtils.isEmpty(item.itemList)) {
            return "-";
        }

        String list = "";
        for (PromoteActiveItemVo detailVo : item.itemList) {
            list += detailVo.goodsName + "、";
        }

        // Drops the trailing "、"; for example, "Tea、Cake、" becomes "Tea、Cake".
        return list.substring(0, list.length() - 1);
    }

    private String getActiveTimeText(PromoteActiveVo item) {
        if (item.timeCustomSettingFlag == 0) {
            return ResUtils.getString(R.string.valid_forever);
        }

        // When CheckUtils.isOrEmpty reports the start or end time missing, a "-" is shown instead
        // of a month-day range.
        if (CheckUtils.isOrEmpty(item.startTime, item.endTime)) {
            return "-";
        }

        return ResUtils.getString(R.string.business_hours_format, TimeUtils.getMonthDay(TimeUtils.get(item.startTime)),
                TimeUtils.getMonthDay(TimeUtils.get(item.endTime)));
    }
}
