/*
 * Reuses the full-amount discount dialog's form for a discount triggered by item count, changing
 * only the labels and hints and how confirm is handled. On confirm it reads the name, the count
 * and the discount percentage, checks them in order and stops at the first failure with a toast.
 * It then builds a PromoteActiveConfigAddVo from these values and from the inherited time, week
 * and goods state. mIsEdit decides whether the entity goes to startAdd or, carrying the loaded
 * record's id, to startEdit.
 */
package com.norrilio.ui.dialog.setting;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.promote.PromoteActiveConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 全单按件数折扣设置对话框
 */
public class PromoteFullNumberDiscountSettingDialog extends PromoteFullAmountDiscountSettingDialog {

    @ViewId(R.id.mConsumeIndex)
    private MTextView mConsumeIndex; // 需要按件数消费指标
    @ViewId(R.id.mDiscountIndex)
    private MTextView mDiscountIndex; // 需要打折指标

    public PromoteFullNumberDiscountSettingDialog(BaseActivity activity) {
        super(activity);
    }

    /**
     * Runs the parent setup first so the inherited edits and views exist, then relabels them for a
     * count threshold and a discount rate.
     */
    @Override
    protected void setupView() {
        super.setupView();
        mNameEdit.setHint(R.string.active_name_hint2);
        mConsumeIndex.setTextHtml(R.string.need_number_full);
        mConsumeEdit.setHint(R.string.number_full_hint);
        mDiscountIndex.setTextHtml(R.string.need_discount_rate);
        mDiscountEdit.setHint(R.string.discount_rate_hint);
    }

    @Override
    public void setData(PromoteActiveVo data) {
        super.setData(data);
        // The stored discount is a fraction, so 0.85 is shown as 85. A zero discount leaves the
        // field empty, so the hint stays visible.
        mDiscountEdit.setText(data.discount == 0 ? "" : ParseUtils.parseDouble(data.discount * 100));
    }

    /**
     * 确认按钮点击处理
     */
    @Override
    protected void doOkButtonClick(boolean addContinue) {
        String name = mNameEdit.getText().toString();
        // The field is labelled as an item count, but its value goes into the same amount slot the
        // parent dialog uses.
        double consumeAmount = ParseUtils.parseDouble(mConsumeEdit.getText().toString());
        double discount = ParseUtils.parseDouble(mDiscountEdit.getText().toString());
        int validGoodsType = mValidGoodsType;
        List<PromoteActiveItemVo> itemList = mItemList;
        // The checks run in this order and each one returns after its toast. A discount of 100 or
        // more is rejected, and so is 0 or less, which includes an empty field if it parses to 0.
        if (consumeAmount <= 0) {
            ToastUtils.show(R.string.amount_low_0);
            return;
        } else if (discount <= 0 || discount >= 100) {
            ToastUtils.show(R.string.toast_discount_rate_limit);
            return;
        } else if (CheckUtils.isEmpty(itemList) && CheckUtils.isOrEquals(validGoodsType, PromoteValidGoodsTypeEnum.GOODS.getId(), PromoteValidGoodsTypeEnum.CATEGORY.getId())) {
            ToastUtils.show(R.string.select_valid_goods);
            return;
        }

        // With no name typed, a name is built from the count and from the percentage divided by
        // 10. For example, 3 items at 85 gives the values 3 and 8.5 for the format.
        if (CheckUtils.isEmpty(name))
            name = ResUtils.getString(R.string.name_full_number_discount_format, ParseUtils.parseDouble(consumeAmount),
                    ParseUtils.parseDouble(discount / 10));
        if (!mIsEdit) {
            PromoteActiveConfigAddVo entity = new PromoteActiveConfigAddVo();
            entity.name = name;
            entity.amount = consumeAmount;
            // The percentage is converted to a fraction rounded through UnitUtils.decimal2, so 85
            // is sent as 0.85.
            entity.discount = UnitUtils.decimal2(discount / 100);
            entity.discountType = 1;
            entity.validGoodsType = validGoodsType;
            entity.timeCustomSettingFlag = mTimeType;
            // If no weekdays were chosen, DEFAULT_WEEK_LIST is serialized instead, so the week
            // field is never built from an empty list.
            entity.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            entity.startTime = TimeUtils.getDateTime(mStartTime);
            entity.endTime = TimeUtils.getDateTime(mEndTime);
            entity.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            entity.dayEndTime = TimeUtils.getTime(mDayEndTime);
            entity.itemList = itemList;
            entity.userId = LoginManager.getInstance().getUserID();
            startAdd(entity, addContinue);
        } else {
            // Same fields as the add branch, plus the id of the record given to setData, so the
            // update targets that record.
            PromoteActiveConfigAddVo entity = new PromoteActiveConfigAddVo();
            entity.id = mData.id;
            entity.name = name;
            entity.amount = consumeAmount;
            entity.discount = UnitUtils.decimal2(discount / 100);
            entity.discountType = 1;
            entity.validGoodsType = validGoodsType;
            entity.timeCustomSettingFlag = mTimeType;
            entity.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            entity.startTime = TimeUtils.getDateTime(mStartTime);
            entity.endTime = TimeUtils.getDateTime(mEndTime);
            entity.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            entity.dayEndTime = TimeUtils.getTime(mDayEndTime);
            entity.itemList = itemList;
            entity.userId = LoginManager.getInstance().getUserID();
            startEdit(entity);
        }
    }

}
