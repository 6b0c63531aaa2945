/*
 * Configures a category discount promotion by reusing the full-amount discount dialog's fields and
 * save calls. It hides the spend-threshold and goods-type controls and fixes the valid goods type
 * to category. The rate is entered as a percentage and sent as a fraction with amount 0. For both
 * adding and editing it builds a PromoteActiveConfigAddVo from the inherited time, week and item
 * state.
 */
package com.norrilio.ui.dialog.setting;

import android.view.View;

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
 * 分类折扣设置
 */
public class PromoteCategoryDiscountSettingDialog extends PromoteFullAmountDiscountSettingDialog {

    @ViewId(R.id.mConsumeLayout) private View mConsumeLayout;
    @ViewId(R.id.mConsumeLine) private View mConsumeLine;
    @ViewId(R.id.mDiscountIndex) private MTextView mDiscountIndex;

    public PromoteCategoryDiscountSettingDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void setupView() {
        super.setupView();
        mNameEdit.setHint(R.string.category_discount_name_hint);
        // The spend-threshold input is hidden because this promotion always sends an amount of 0.
        mConsumeLayout.setVisibility(View.GONE);
        mConsumeLine.setVisibility(View.GONE);
        mDiscountIndex.setTextHtml(R.string.need_discount_rate);
        mDiscountEdit.setHint(R.string.discount_rate_hint);
        mValidGoodsTypeButton.setVisibility(View.GONE);
        mValidGoodsText.setHint(R.string.select_category);
        // 默认为分类
        mValidGoodsType = PromoteValidGoodsTypeEnum.CATEGORY.getId();
        updateValidGoodsText();
    }

    @Override
    public void setData(PromoteActiveVo value) {
        super.setData(value);
        // A stored fraction is shown as a percentage, so 0.85 shows as 85; a zero discount leaves
        // the field blank so its hint appears.
        mDiscountEdit.setText(value.discount == 0 ? "" : ParseUtils.parseDouble(value.discount * 100));
    }

    @Override
    protected void doOkButtonClick(boolean isAddContinue) {
        String name = mNameEdit.getText().toString();
        double discount = ParseUtils.parseDouble(mDiscountEdit.getText().toString());
        int validGoodsType = mValidGoodsType;
        List<PromoteActiveItemVo> activeItemList = mItemList;
        // Both ends are excluded: 0 and 100 are rejected, and 99.5 passes.
        if (discount <= 0 || discount >= 100) {
            ToastUtils.show(R.string.toast_discount_rate_limit);
            return;
        }

        // At least one selected item is required before the name default is applied.
        if (CheckUtils.isEmpty(activeItemList)) {
            ToastUtils.show(R.string.select_valid_goods);
            return;
        }

        if (CheckUtils.isEmpty(name)) {
            // The default name uses the rate divided by 10, so 85 is formatted into the name as
            // 8.5.
            name = ResUtils.getString(R.string.name_category_discount_format, ParseUtils.parseDouble(discount / 10));
        }

        // The add and edit branches fill identical fields; edit also carries mData's id and calls
        // startEdit instead of startAdd.
        if (!mIsEdit) {
            // 新增促销
            PromoteActiveConfigAddVo configVo = new PromoteActiveConfigAddVo();
            configVo.name = name;
            configVo.amount = 0;
            // 85 becomes 0.85 after decimal2 is applied to 85 / 100.
            configVo.discount = UnitUtils.decimal2(discount / 100);
            configVo.discountType = 2;
            configVo.validGoodsType = validGoodsType;
            configVo.timeCustomSettingFlag = mTimeType;
            // An empty week selection falls back to DEFAULT_WEEK_LIST before it is serialized to
            // JSON.
            configVo.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            configVo.startTime = TimeUtils.getDateTime(mStartTime);
            configVo.endTime = TimeUtils.getDateTime(mEndTime);
            configVo.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            configVo.dayEndTime = TimeUtils.getTime(mDayEndTime);
            configVo.itemList = activeItemList;
            configVo.userId = LoginManager.getInstance().getUserID();
            startAdd(configVo, isAddContinue);
        } else {
            // 编辑促销
            PromoteActiveConfigAddVo configVo = new PromoteActiveConfigAddVo();
            configVo.id = mData.id;
            configVo.name = name;
            configVo.amount = 0;
            configVo.discount = UnitUtils.decimal2(discount / 100);
            configVo.discountType = 2;
            configVo.validGoodsType = validGoodsType;
            configVo.timeCustomSettingFlag = mTimeType;
            configVo.week = JsonUtils.to(CheckUtils.isEmpty(mWeekList) ? DEFAULT_WEEK_LIST : mWeekList);
            configVo.startTime = TimeUtils.getDateTime(mStartTime);
            configVo.endTime = TimeUtils.getDateTime(mEndTime);
            configVo.dayBeginTime = TimeUtils.getTime(mDayBeginTime);
            configVo.dayEndTime = TimeUtils.getTime(mDayEndTime);
            configVo.itemList = activeItemList;
            configVo.userId = LoginManager.getInstance().getUserID();
            startEdit(configVo);
        }
    }
}
