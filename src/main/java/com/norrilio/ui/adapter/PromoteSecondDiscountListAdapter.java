/*
 * Binds each discount or reduction promotion to a list row with its name, type label, discount
 * value, covered goods, running state and active period. The type label and discount text both
 * branch on discountType: 3 is a percentage discount and any other value is a money reduction. The
 * state and period texts both branch on timeCustomSettingFlag, where zero means the promotion has
 * no time limit. The state is worked out against the current time on every bind, so a row only
 * changes its state when it is bound again.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PromoteSecondDiscountItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 打折/减免适配器
 */
public class PromoteSecondDiscountListAdapter extends ArrayAdapter<PromoteSecondDiscountItemHolder, PromoteActiveVo> {

    public PromoteSecondDiscountListAdapter(Context context, List<PromoteActiveVo> mDatas) {
        super(context, R.layout.list_item_promote_second_discount, mDatas);
    }

    @Override
    public PromoteSecondDiscountItemHolder buildHolder(View childView) {
        return new PromoteSecondDiscountItemHolder(childView);
    }

    @Override
    public void showView(int position, PromoteSecondDiscountItemHolder holder, PromoteActiveVo data) {
        // The holder picks an alternating background from the row position.
        holder.setCrossBg(position);
        holder.mNameText.setText(data.name);
        holder.mTypeText.setText(getTypeText(data));
        holder.mDiscountText.setText(getDiscountText(data));
        holder.mValidGoodsText.setText(getValidGoodsText(data));
        setStateText(holder, data);
        holder.mActiveTimeText.setText(getActiveTimeText(data));
    }

    /**
     * 设置进行中/未开始/已结束的状态文本
     * @param holder
     * @param data
     */
    private void setStateText(PromoteSecondDiscountItemHolder holder, PromoteActiveVo data) {
        // A zero flag skips the time checks and always shows the green running state, which
        // matches the valid-forever period text.
        if (data.timeCustomSettingFlag != 0) {
            long startTime = TimeUtils.getDateLong(TimeUtils.get(data.startTime));
            long endLong = TimeUtils.getDateLong(TimeUtils.get(data.endTime));
            long now = TimeUtils.nowDateLong();

            // Both comparisons are strict, so a current time exactly equal to the start or the end
            // counts as running. Before the start the state is black, after the end it is red.
            if (now < startTime) {
                holder.mStateText.setText(ResUtils.getString(R.string.not_started));
                holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_black));
            } else if (now > endLong) {
                holder.mStateText.setText(ResUtils.getString(R.string.over));
                holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_red));
            } else {
                holder.mStateText.setText(ResUtils.getString(R.string.doing));
                holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));
            }
        } else {
            holder.mStateText.setText(ResUtils.getString(R.string.doing));
            holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.comm_green));
        }
    }

    /**
     * 优惠金额文本
     * @param data
     * @return
     */
    private String getDiscountText(PromoteActiveVo data) {
        // For type 3 the discount is stored as a fraction and multiplied by 100 before formatting,
        // so 0.5 gives 50 and then a percent sign.
        if (data.discountType == 3) {
            return ParseUtils.parseDouble(data.discount * 100.0) + "%";
        } else {
            // Any other type shows the stored amount unscaled through the price_format2 template.
            return ResUtils.getString(R.string.price_format2, ParseUtils.parseDouble(data.discount));
        }
    }

    /**
     * 优惠类型文本
     * @param data
     * @return
     */
    private String getTypeText(PromoteActiveVo data) {
        return ResUtils.getString(data.discountType == 3 ?
                R.string.discount : R.string.reduce);
    }

    /**
     * 有效商品文本
     * @param data
     * @return
     */
    private String getValidGoodsText(PromoteActiveVo data) {
        // A promotion covering all goods returns the enum name at once, without reading itemList.
        if (data.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            return PromoteValidGoodsTypeEnum.ALL.getName();
        }
        // A specific-goods promotion whose item list is empty shows a dash.
        if (CheckUtils.isEmpty(data.itemList)) {
            return "-";
        }
        // Every name is followed by the one-character separator 、, and the last one is cut off
        // afterwards. For example, items A and B build "A、B、" and return "A、B".
        String res = "";
        for (PromoteActiveItemVo item : data.itemList) {
            res += (item.goodsName + "、");
        }
        return res.substring(0, res.length() - 1);
    }

    /**
     * 有效时间文本
     * @param data
     * @return
     */
    private String getActiveTimeText(PromoteActiveVo data) {
        // When there is no time limit, the stored times are never read.
        if (data.timeCustomSettingFlag == 0) {
            return ResUtils.getString(R.string.valid_forever);
        } else {
            // If either time is empty the period shows a dash. Otherwise both times are shown as
            // month and day through the business_hours_format template.
            if (CheckUtils.isOrEmpty(data.startTime, data.endTime)) {
                return "-";
            } else {
                return ResUtils.getString(R.string.business_hours_format,
                        TimeUtils.getMonthDay(TimeUtils.get(data.startTime)),
                        TimeUtils.getMonthDay(TimeUtils.get(data.endTime)));
            }
        }
    }

}
