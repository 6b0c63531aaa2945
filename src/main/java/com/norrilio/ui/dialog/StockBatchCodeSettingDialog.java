/*
 * Provides a deprecated right-side setting panel that edits a MenuVo's batch code and cost price.
 * The cost-price row and its divider are shown only when CommUtils.isShowCostPrice() is true at
 * construction. OK writes both values back into the same mData object, dismisses, and hands that
 * object to the setting listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

/**
 * 批次码设置菜单
 *
 */
@Deprecated
public class StockBatchCodeSettingDialog extends BaseSettingDialog<MenuVo> {
    @ViewId(R.id.mBatchCodeEdit)
    private EditText mBatchCodeEdit;
    @ViewId(R.id.mCostPriceLayout)
    private View mCostPriceLayout;
    @ViewId(R.id.mCostPriceEdit)
    private EditText mCostPriceEdit;
    @ViewId(R.id.mCostPriceLine)
    private View mCostPriceLine;

    public StockBatchCodeSettingDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_stock_batch_code_setting;
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);
        boolean isShowCostPrice = CommUtils.isShowCostPrice();
        // Visibility is decided once in the constructor, so a later change of the cost-price
        // setting does not affect an existing dialog.
        mCostPriceLayout.setVisibility(isShowCostPrice ? View.VISIBLE : View.GONE);
        mCostPriceLine.setVisibility(isShowCostPrice ? View.VISIBLE : View.GONE);
    }

    // Cost price is only editable for type 0
    public void setOutInType(int type) {
        mCostPriceEdit.setEnabled(type == 0);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        }
    }

    @Override
    public void setData(MenuVo vo) {
        super.setData(vo);
        mBatchCodeEdit.setText(CheckUtils.isEmpty(vo) ? "" : vo.batchCode);
        // A cost price of 0 or below shows an empty field rather than a number, and an empty vo
        // leaves both fields blank.
        mCostPriceEdit.setText(CheckUtils.isEmpty(vo) || vo.costPrice <= 0 ? "" : ParseUtils.parseDouble(vo.costPrice));
    }

    private void doOkButtonClick() {
        String batchCode = mBatchCodeEdit.getText().toString();
        double costPrice = ParseUtils.parseDouble(mCostPriceEdit.getText().toString());
        // If the field parses to 0 or below, the menu's MenuPrice0 is used instead. For example,
        // entering 0 with MenuPrice0 = 12.5 stores 12.5.
        if (costPrice <= 0) {
            costPrice = mData.MenuPrice0;
        }
        // The edits mutate mData in place, so the caller's MenuVo changes even if no listener is
        // set.
        mData.batchCode = batchCode;
        mData.costPrice = costPrice;
        dismiss();
        if (mSettingListener != null) {
            mSettingListener.onSetting(mData);
        }
    }
}
