/*
 * Binds one SKU row of a goods form to a MenuUnitVo, parsing each field's text into the bound
 * object as it changes. Clicks open a barcode list dialog, ask the server for a generated barcode,
 * or show a hint dialog. The constructor leaves mData null, so text changes are dropped until
 * setData or reset supplies an object. setCanOperateGoods, showView, setIsEdit and
 * showUnitRateView decide which fields are shown or enabled. The commission buttons switch between
 * a fixed amount and a proportional rate, and the rate is stored as a fraction.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.MenuUnitCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodeAutoCreateRsp;
import com.norrilio.ui.adapter.NameSmallListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.dialog.GoodsCostPriceHintDialog;
import com.norrilio.ui.dialog.GoodsUnitRateHintDialog;
import com.norrilio.ui.dialog.retail.RetailMoreCodeSettingDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.view.base.MTextView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class MenuSkuSettingItemHolder extends BaseHolder {

    @ViewId(R.id.mRootLayout)
    public View mRootLayout;
    @ViewId(R.id.mUnitRateLayout)
    public View mUnitRateLayout;
    @ViewId(R.id.mUnitRateLine)
    public View mUnitRateLine;
    @ViewId(R.id.mStockLayout)
    public View mStockLayout;
    @ViewId(R.id.mStockLine)
    public View mStockLine;
    @ViewId(R.id.mButtonLayout)
    private View mButtonLayout;
    @ViewId(R.id.mButtonLine)
    private View mButtonLine;
    @ViewId(R.id.mCommissionLayout)
    private View mCommissionLayout;
    @ViewId(R.id.mCommissionLine)
    private View mCommissionLine;
    @ViewId(R.id.mCostPriceLayout)
    private View mCostPriceLayout;
    @ViewId(R.id.mCostPriceLine)
    private View mCostPriceLine;
    @ViewId(R.id.mUnitIndex)
    public MTextView mUnitIndex;
    @ViewId(R.id.mUnitEdit)
    public EditText mUnitEdit;
    @ViewId(R.id.mUnitRateEdit)
    public EditText mUnitRateEdit;
    @ViewId(R.id.mPriceIndex)
    private TextView mPriceIndex;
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
    @ViewId(R.id.mStockIndex)
    public View mStockIndex;
    @ViewId(R.id.mStockEdit)
    public EditText mStockEdit;
    @ViewId(R.id.mAvePriceIndex)
    public View mAvePriceIndex;
    @ViewId(R.id.mAvePriceEdit)
    public EditText mAvePriceEdit;
    @ViewId(R.id.mCommissionIndex)
    private TextView mCommissionIndex;
    @ViewId(R.id.mCommissionEdit)
    public EditText mCommissionEdit;
    @ViewId(R.id.mBarcodeIndex)
    private TextView mBarcodeIndex;
    @ViewId(R.id.mBarcodeText)
    public TextView mBarcodeText;
    @ViewId(R.id.mAutoCreateButton)
    public View mAutoCreateButton;
    @ViewId(R.id.mFixedAmountButton)
    private View mFixedAmountButton;
    @ViewId(R.id.mProportionalButton)
    private View mProportionalButton;
    @ViewId(R.id.mMinusButton)
    public View mMinusButton;
    @ViewId(R.id.mPlusButton)
    public View mPlusButton;
    @ViewId(R.id.mUnitRateAskImage)
    private View mUnitRateAskImage;
    @ViewId(R.id.mUnitRateChangeAlertText)
    public View mUnitRateChangeAlertText;
    @ViewId(R.id.mUnitGridView)
    private GridView mUnitGridView;
    @ViewId(R.id.mCostPriceAskImage)
    private View mCostPriceAskImage;

    /**
     * Set by setIsEdit; while true, a cost price change no longer overwrites the average price.
     */
    private boolean mIsEdit;
    /**
     * Lists the unit names taken from MenuUnitCache; a tap copies the chosen name into the unit
     * field.
     */
    private NameSmallListAdapter mNameListAdapter;
    /**
     * The record being edited; null until setData or reset, and the text watcher ignores changes
     * while it is null.
     */
    private MenuUnitVo mData;

    /**
     * Set by setCanOperateGoods; while false, the unit grid ignores taps.
     */
    public boolean mCanOperateGoods = true;

    /**
     * Passing true only stores the flag and returns, so the views keep whatever enabled state they
     * had and an earlier false is not undone. With false, the unit, barcode, unit-rate and stepper
     * controls are disabled outright. Each price, member price, cost and average price, and
     * commission control stays enabled only if ChainPrivilegeCache grants the matching privilege.
     */
    public void setCanOperateGoods(boolean canOperateGoods) {
        this.mCanOperateGoods = canOperateGoods;
        if (canOperateGoods) {
            return;
        }

        mUnitIndex.setEnabled(false);
        mUnitEdit.setEnabled(false);

        mPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
        mPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_SALES));
        mMemberPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));
        mMemberPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_MEMBER_PRICE));
        mCostPriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mCostPriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mAvePriceIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mAvePriceEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COST_PRICE));
        mCommissionIndex.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mCommissionEdit.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));

        mFixedAmountButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));
        mProportionalButton.setEnabled(ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.MENU_COMMISSION));

        // Removing the background and hint makes the disabled barcode text look like a plain label
        // instead of an input.
        mBarcodeIndex.setEnabled(false);
        mBarcodeText.setEnabled(false);
        mBarcodeText.setBackgroundResource(0);
        mBarcodeText.setHint("");
        mAutoCreateButton.setEnabled(false);
        mUnitRateEdit.setEnabled(false);
        mMinusButton.setEnabled(false);
        mPlusButton.setEnabled(false);

    }

    /**
     * Sends clicks on the barcode, generate and two hint views to onViewClick, and changes in all
     * eight inputs to doAfterTextChanged.
     */
    public MenuSkuSettingItemHolder(View itemView) {
        super(itemView);
        setViewClick(mBarcodeText, mAutoCreateButton, mCostPriceAskImage, mUnitRateAskImage);
        setTextWatcher(mUnitEdit);
        setTextWatcher(mPriceEdit);
        setTextWatcher(mMemberPriceEdit);
        setTextWatcher(mCostPriceEdit);
        setTextWatcher(mStockEdit);
        setTextWatcher(mAvePriceEdit);
        setTextWatcher(mCommissionEdit);
        setTextWatcher(mUnitRateEdit);

        setupCommissionTypeView();
        setupUnitGridView();
    }

    /**
     * The new record is installed before the fields are cleared. Each setText("") fires the text
     * watcher, so the parsed empty values land in the fresh object and not in the previous one.
     */
    public void reset() {
        mData = new MenuUnitVo();
        mUnitEdit.setText("");
        mPriceEdit.setText("");
        mMemberPriceEdit.setText("");
        mCostPriceEdit.setText("");
        mStockEdit.setText("");
        mAvePriceEdit.setText("");
        mCommissionEdit.setText("");
        mBarcodeText.setText("");
        mUnitRateEdit.setText("");
    }

    /**
     * Shows or hides the button row together with its divider line.
     */
    public void showButtView(boolean isShow) {
        mButtonLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mButtonLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the barcode list when it is still null. Both barcode paths then get the live list
     * held by mData and can change it in place.
     */
    @Override
    protected void onViewClick(View v) {
        if (mData.menuBarCodeList == null) {
            mData.menuBarCodeList = Lists.newArrayList();
        }
        if (v == mBarcodeText) {
            showBarcodeAddDialog(mData.menuBarCodeList, mBarcodeText);
        } else if (v == mAutoCreateButton) {
            startAutoCreateBarcode(mData.menuBarCodeList, mBarcodeText);
        } else if (v == mCostPriceAskImage) {
            doCostPriceAskClick();
        } else if (v == mUnitRateAskImage) {
            doUnitRateAskClick();
        }

    }

    private void doUnitRateAskClick() {
        new GoodsUnitRateHintDialog(mActivity).show();
    }

    private void doCostPriceAskClick() {
        new GoodsCostPriceHintDialog(mActivity).show();
    }

    /**
     * Shows a loading indicator until either callback runs. On success, the first returned code is
     * appended to the list and the whole list is redrawn into the text view. A failed result or a
     * failure callback only shows its message. A null or empty data list, or an empty first code,
     * leaves the list unchanged.
     */
    private void startAutoCreateBarcode(final List<StoreMenuBarCode> list, final TextView textView) {
        mActivity.showLoading(false);
        Api.barcodeAutoCreate(StoreCache.getStoreId(), 1, new OnApiCallback<BarcodeAutoCreateRsp>() {
            @Override
            public void onSuccess(BarcodeAutoCreateRsp response) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(response)) {
                    ToastUtils.show(response.message);
                    return;
                }

                // Only the first entry of the response is used, even if the server returns more
                // than one.
                String barcode = CheckUtils.isEmpty(response.data) ? null : response.data.get(0);

                if (!CheckUtils.isEmpty(barcode)) {
                    StoreMenuBarCode menuBarCode = new StoreMenuBarCode();
                    menuBarCode.barCode = barcode;
                    list.add(menuBarCode);
                    if (textView != null) {
                        textView.setText(CommUtils.getBarcodeText(list));
                    }
                }

            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Hides the keyboard, then opens the dialog seeded with the current list. The listener is
     * attached after show() and runs only when the dialog reports a result.
     */
    private void showBarcodeAddDialog(final List<StoreMenuBarCode> menuBarCodeList, final TextView textView) {
        SystemUtils.hideKeyboard(mActivity);

        final RetailMoreCodeSettingDialog dialog = new RetailMoreCodeSettingDialog(mActivity);
        dialog.setTitle(R.string.add_barcode);
        dialog.setData(menuBarCodeList);
        dialog.show();
        dialog.setOnMoreCodeSettingListener(new RetailMoreCodeSettingDialog.OnMoreCodeSettingListener() {
            @Override
            public void onMoreCodeSetting(List<StoreMenuBarCode> list) {
                dialog.dismiss();
                // The list is emptied and refilled in place rather than replaced, so mData keeps
                // the same list object. A null or empty result leaves it empty.
                menuBarCodeList.clear();
                if (!CheckUtils.isEmpty(list)) {
                    menuBarCodeList.addAll(list);
                }
                if (textView != null) {
                    textView.setText(CommUtils.getBarcodeText(menuBarCodeList));
                }
            }

            @Override
            public boolean isBarCodeExist(String barCode) {
                return false;
            }
        });
    }

    /**
     * While the holder is locked by setCanOperateGoods(false), taps do nothing.
     */
    private void setupUnitGridView() {
        mNameListAdapter = new NameSmallListAdapter(mActivity, MenuUnitCache.getNameItemList());
        mUnitGridView.setAdapter(mNameListAdapter);

        mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mCanOperateGoods) {
                    return;
                }
                mUnitEdit.setText(mNameListAdapter.getItem(position).name);
                // setText has already fired the watcher, which stored the trimmed text. This line
                // then overwrites MenuUnit with the untrimmed text.
                mData.MenuUnit = mUnitEdit.getText().toString();
            }
        });
    }

    /**
     * Only the reference is stored; no field is redrawn from the new record here. A null barcode
     * list is replaced by an empty one so that the barcode handlers can append to it.
     */
    public void setData(MenuUnitVo data) {
        mData = data;
        if (mData.menuBarCodeList == null) {
            mData.menuBarCodeList = Lists.newArrayList();
        }
    }

    public MenuUnitVo getData() {
        return mData;
    }

    /**
     * Shows the commission row only when CommUtils.isShowCommissionSetting() is true, and routes
     * both type buttons to switchCommissionTypeView.
     */
    private void setupCommissionTypeView() {
        mCommissionLine.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);
        mCommissionLayout.setVisibility(CommUtils.isShowCommissionSetting() ? View.VISIBLE : View.GONE);

        // 0: fixed amount, 1: proportional
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mFixedAmountButton) {
                    switchCommissionTypeView(0);
                } else if (v == mProportionalButton) {
                    switchCommissionTypeView(1);
                }
            }
        };
        mFixedAmountButton.setOnClickListener(onClickListener);
        mProportionalButton.setOnClickListener(onClickListener);
    }

    /**
     * Marks the chosen button as selected and swaps the hint. It records the type on the bound
     * record when there is one, then redraws the field from the stored value. With no record
     * bound, the value is taken as 0 and the field is cleared. Redrawing fires the watcher, which
     * parses the shown text back under the new type. For example, a fixed amount of 5 switched to
     * proportional shows 500, and 500 / 100 stores 5 again.
     */
    public void switchCommissionTypeView(int commissionType) {
        mFixedAmountButton.setSelected(commissionType == 0);
        mProportionalButton.setSelected(commissionType == 1);
        mCommissionEdit.setHint(commissionType == 0 ? R.string.input_commission_amount : R.string.input_commission_rate);

        double commissionValue = 0.0d;
        if (mData != null) {
            mData.commissionType = commissionType;
            commissionValue = mData.commissionValue;
        }
        updateCommissionEditView(commissionType, commissionValue);
    }

    /**
     * Zero clears the field instead of showing 0. Type 0 shows the value as stored; any other type
     * shows it times 100, so 0.05 is shown as 5 after ParseUtils formatting.
     */
    public void updateCommissionEditView(int commissionType, double commissionValue) {
        if (commissionType == 0) {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue));
        } else {
            mCommissionEdit.setText(commissionValue == 0 ? "" : ParseUtils.parseDouble(commissionValue * 100));
        }
    }

    /**
     * The average price pair is visible only when both the cost price and the stock sections are
     * shown.
     */
    public void showView(boolean isShowMemberPrice, boolean isShowCostPrice, boolean isShowStockLayout) {
        mMemberPriceIndex.setVisibility(isShowMemberPrice ? View.VISIBLE : View.GONE);
        mMemberPriceEdit.setVisibility(isShowMemberPrice ? View.VISIBLE : View.GONE);

        mCostPriceLayout.setVisibility(isShowCostPrice ? View.VISIBLE : View.GONE);
        mCostPriceLine.setVisibility(isShowCostPrice ? View.VISIBLE : View.GONE);
        mStockLine.setVisibility(isShowStockLayout ? View.VISIBLE : View.GONE);
        mStockLayout.setVisibility(isShowStockLayout ? View.VISIBLE : View.GONE);

        mAvePriceIndex.setVisibility(isShowCostPrice && isShowStockLayout ? View.VISIBLE : View.GONE);
        mAvePriceEdit.setVisibility(isShowCostPrice && isShowStockLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * A new item (isEdit false) can set its initial stock but not the average price. An existing
     * item is the reverse.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;

        mStockIndex.setEnabled(!isEdit);
        mStockEdit.setEnabled(!isEdit);
        mAvePriceIndex.setEnabled(isEdit);
        mAvePriceEdit.setEnabled(isEdit);
    }

    /**
     * Shows or hides the unit-rate row together with its divider line.
     */
    public void showUnitRateView(boolean isShow) {
        mUnitRateLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mUnitRateLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Each input has its own target. MenuPrice1 takes the sales price, MenuPrice3 the member price
     * and MenuPrice0 the cost price. Empty or unparsable text is passed to ParseUtils as it is.
     */
    @Override
    protected void doAfterTextChanged(EditText view, String s) {
        if (mData == null) {
            return;
        }

        if (view == mUnitEdit) {
            mData.MenuUnit = s.trim();
        } else if (view == mPriceEdit) {
            mData.MenuPrice1 = ParseUtils.parseDouble(s);
        } else if (view == mMemberPriceEdit) {
            mData.MenuPrice3 = ParseUtils.parseDouble(s);
        } else if (view == mCostPriceEdit) {
            mData.MenuPrice0 = ParseUtils.parseDouble(s);
            if (mIsEdit) {
                return;
            }
            mData.avePrice = String.valueOf(mData.MenuPrice0); //在成本价改变的时候，如果这是新增商品，就自动改变平均价
            // Setting the average field fires this method again for mAvePriceEdit. That call
            // stores avePrice again from the formatted text.
            mAvePriceEdit.setText(ParseUtils.parseDouble(mData.MenuPrice0));
        } else if (view == mAvePriceEdit) {
            // avePrice is kept as the String form of the parsed double, not as the raw typed text.
            mData.avePrice = String.valueOf(ParseUtils.parseDouble(s));
        } else if (view == mStockEdit) {
            mData.stockNumber = ParseUtils.parseDouble(s);
        } else if (view == mCommissionEdit) {
            // A proportional rate is typed as a percent and stored as a fraction rounded by
            // UnitUtils.decimal4, e.g. typing 5 stores 0.05.
            mData.commissionValue = (mData.commissionType == 0 ? ParseUtils.parseDouble(s) : UnitUtils.decimal4(ParseUtils.parseDouble(s) / 100));
        } else if (view == mUnitRateEdit) {
            // The unit rate is parsed as an int, unlike the price fields, which are doubles.
            mData.unitRate = ParseUtils.parseInt(s);
        }
    }
}
