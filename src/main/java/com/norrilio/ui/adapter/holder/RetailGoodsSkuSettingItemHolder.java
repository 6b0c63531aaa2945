/*
 * Binds one unit row of a retail goods editor to a MenuUnitVo in mData and writes each edit
 * straight back into that object. The constructor puts text watchers on seven edit fields and
 * wires the two commission type buttons. Text changes come back through doAfterTextChanged, which
 * parses the text and stores it in the matching mData field. showView and showUnitRateView decide
 * which optional columns appear, and switchCommissionTypeView sets both the selected button and
 * mData.commissionType, which later commission edits depend on.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;

public class RetailGoodsSkuSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mUnitIndex)
    public TextView mUnitIndex;

    @ViewId(R.id.mUnitEdit)
    public EditText mUnitEdit;

    @ViewId(R.id.mPriceEdit)
    public EditText mPriceEdit;

    @ViewId(R.id.mMemberPriceIndex)
    public View mMemberPriceIndex;

    @ViewId(R.id.mMemberPriceEdit)
    public EditText mMemberPriceEdit;

    @ViewId(R.id.mCostPriceIndex)
    public View mCostPriceIndex;

    @ViewId(R.id.mCostPriceEdit)
    public EditText mCostPriceEdit;

    @ViewId(R.id.mCostPriceLayout)
    public View mCostPriceLayout;

    @ViewId(R.id.mCostPriceLine)
    public View mCostPriceLine;

    @ViewId(R.id.mStockIndex)
    public View mStockIndex;

    @ViewId(R.id.mStockEdit)
    public EditText mStockEdit;

    @ViewId(R.id.mStockDefaultView)
    public View mStockDefaultView;

    @ViewId(R.id.mUnitRateEdit)
    public EditText mUnitRateEdit;

    @ViewId(R.id.mUnitRateLayout)
    public View mUnitRateLayout;

    @ViewId(R.id.mUnitRateLine)
    public View mUnitRateLine;

    @ViewId(R.id.mMinusButton)
    public View mMinusButton;

    @ViewId(R.id.mPlusButton)
    public View mPlusButton;

    @ViewId(R.id.mAutoCreateButton)
    public View mAutoCreateButton;

    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;

    /**
     * The commission views below are private: only setupCommissionTypeView and
     * switchCommissionTypeView touch them.
     */
    @ViewId(R.id.mCommissionLine)
    private View mCommissionLine;

    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;

    @ViewId(R.id.mFixedAmountButton)
    private View mFixedAmountButton;

    @ViewId(R.id.mProportionalButton)
    private View mProportionalButton;

    @ViewId(R.id.mCommissionEdit)
    public EditText mCommissionEdit;

    /**
     * The row's data, changed in place; edits are dropped while it is null, and any other holder
     * of the same object sees each change.
     */
    public MenuUnitVo mData;

    public RetailGoodsSkuSettingItemHolder(View itemView) {
        super(itemView);
        // An EditText left off this list gets no watcher here, so its edits would not reach
        // doAfterTextChanged.
        setTextWatcher(mUnitEdit);
        setTextWatcher(mPriceEdit);
        setTextWatcher(mMemberPriceEdit);
        setTextWatcher(mCostPriceEdit);
        setTextWatcher(mCommissionEdit);
        setTextWatcher(mStockEdit);
        setTextWatcher(mUnitRateEdit);

        // Runs after super(view), so the commission views it uses are already bound.
        setupCommissionTypeView();
    }

    private void setupCommissionTypeView() {
        // Both lines test the same flag, so the line and the layout are always shown or hidden
        // together.
        mCommissionLine.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        mCommissionLayout.setVisibility(!CommUtils.isShowCommissionSetting() ? View.GONE : View.VISIBLE);

        // One listener serves both buttons and tells them apart by identity; a tap on the fixed
        // button selects type 0, on the proportional one type 1.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printViewClick(v);
                int targetType = 0;
                if (v == mFixedAmountButton) {
                    targetType = 0;
                    switchCommissionTypeView(targetType);
                }
                else if (v == mProportionalButton) {
                    targetType = 1;
                    switchCommissionTypeView(targetType);
                }
            }
        };
        mFixedAmountButton.setOnClickListener(mOnClickListener);
        mProportionalButton.setOnClickListener(mOnClickListener);
    }

    // targetType: 0 = fixed amount, 1 = proportional
    public void switchCommissionTypeView(int targetType) {
        // Type 0 selects only the fixed button and type 1 only the proportional one; any other
        // value selects neither and gets the rate hint.
        mFixedAmountButton.setSelected(targetType == 0);
        mProportionalButton.setSelected(targetType == 1);
        mCommissionEdit.setHint(targetType == 0 ? R.string.input_commission_amount : R.string.input_commission_rate);

        double commissionValue = 0;
        // The type is written into mData before the text is reset, because doAfterTextChanged
        // reads commissionType to decide how to convert commission text. With a null mData the
        // field is shown as empty.
        if (mData != null) {
            mData.commissionType = targetType;
            commissionValue = mData.commissionValue;
        }
        // The stored number is kept across a switch, only its display changes: a fixed value of 15
        // switched to proportional is shown as parseDouble(1500.0).
        updateCommissionEditView(targetType, commissionValue);
    }

    /**
     * Shows a fixed amount as is and a proportional fraction as a percent, so 0.25 is shown as
     * parseDouble(25.0). Zero clears the field so the hint shows. mData is not read here.
     */
    public void updateCommissionEditView(int targetType, double commissionValue) {
        if (targetType == 0) {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
        }
        else {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue * 100));
        }
    }

    /**
     * Member price uses INVISIBLE, so its slot keeps its space; cost price and stock share one
     * layout that can be removed whole.
     */
    public void showView(boolean showMemberPrice, boolean showCostPrice, boolean showStock) {
        mMemberPriceIndex.setVisibility(showMemberPrice ? View.VISIBLE : View.INVISIBLE);
        mMemberPriceEdit.setVisibility(showMemberPrice ? View.VISIBLE : View.INVISIBLE);

        // Each call resets these views, since a reused holder may carry the previous row's
        // visibility.
        mCostPriceLayout.setVisibility(View.VISIBLE);
        mCostPriceLine.setVisibility(View.VISIBLE);
        mStockDefaultView.setVisibility(View.GONE);
        mCostPriceIndex.setVisibility(View.VISIBLE);
        mCostPriceEdit.setVisibility(View.VISIBLE);
        mStockIndex.setVisibility(View.VISIBLE);
        mStockEdit.setVisibility(View.VISIBLE);
        // Neither shown: the layout and its line go. Only stock: cost views go and
        // mStockDefaultView fills the gap. Only cost: stock views go, mStockDefaultView appears.
        // Both: everything reset above stays visible.
        if (!showCostPrice && !showStock) {
            mCostPriceLayout.setVisibility(View.GONE);
            mCostPriceLine.setVisibility(View.GONE);
        }
        else if (!showCostPrice) {
            mCostPriceIndex.setVisibility(View.GONE);
            mCostPriceEdit.setVisibility(View.GONE);
            mStockDefaultView.setVisibility(View.VISIBLE);
        }
        else if (!showStock) {
            mStockIndex.setVisibility(View.GONE);
            mStockEdit.setVisibility(View.GONE);
            mStockDefaultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The rate layout and its divider line are toggled together and take no space when hidden.
     */
    public void showUnitRateView(boolean show) {
        mUnitRateLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mUnitRateLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void doAfterTextChanged(EditText view, String value) {
        // Changes made before mData is assigned are dropped, not queued.
        if (this.mData == null) {
            return;
        }

        if (view == this.mUnitEdit) {
            this.mData.MenuUnit = value;
        }
        else if (view == this.mPriceEdit) {
            // Sale price is stored in MenuPrice1 and member price in MenuPrice3.
            this.mData.MenuPrice1 = ParseUtils.parseDouble(value);
        }
        else if (view == this.mMemberPriceEdit) {
            this.mData.MenuPrice3 = ParseUtils.parseDouble(value);
        }
        else if (view == this.mCostPriceEdit) {
            // Cost is stored twice, as the double MenuPrice0 and as its string form in avePrice:
            // typing 12.5 sets 12.5 and "12.5".
            this.mData.MenuPrice0 = ParseUtils.parseDouble(value);
            this.mData.avePrice = mData.MenuPrice0 + "";
        }
        else if (view == this.mStockEdit) {
            // Stock is kept as a double, so fractional quantities are accepted.
            this.mData.stockNumber = ParseUtils.parseDouble(value);
        }
        else if (view == this.mCommissionEdit) {
            // Proportional input is a percent turned back into a fraction: typing 15 stores
            // UnitUtils.decimal4(0.15). The type is read from mData, so switchCommissionTypeView
            // must run before the edit.
            this.mData.commissionValue = (this.mData.commissionType == 0 ? ParseUtils.parseDouble(value) : UnitUtils.decimal4(ParseUtils.parseDouble(value) / 100));
        }
        else if (view == this.mUnitRateEdit) {
            // Unit rate is parsed as an int, unlike the price, stock and commission fields.
            this.mData.unitRate = ParseUtils.parseInt(value);
        }
    }

}
