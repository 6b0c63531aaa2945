/*
 * Shows a right-side pop-up dialog where an employee's privileges are switched on or off, then
 * hands them back as a list of privilege id strings. The constructor wires the clicks and tags
 * each privilege label with its UserPrivilege2Enum. It also gives four grids empty adapters.
 * setData then marks labels and grid items selected from the incoming ids, matching either a
 * privilege's current id or its old id. Labels keep their state in the view's selected flag and
 * grid items keep theirs in NameItem.isSelect. Per-section select-all and select-none buttons set
 * those flags in bulk, and OK gathers the current id of everything selected, dismisses the dialog
 * and passes the list to the listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.EmployeePrivilegeModuleListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.view.base.MGridView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds privilege state in two places: the selected flag of each tagged label, and the isSelect
 * flag of each NameItem in the four grid adapters. Both start empty until setData is called, so a
 * caller must construct the dialog, call setData, and only then show it for the boxes to reflect
 * the employee.
 */
public class EmployeePrivilegeSelect2Dialog extends TitleDialog {


    /**
     * Receives the ids chosen when OK is pressed. Each entry is the current getId() of a selected
     * privilege, never its old form. Label ids come first in mTextViewList order, then ids from
     * the module, deposit, commission and commission-see grids.
     */
    public interface OnEmployeePrivilegeSelectListener {
        void onEmployeePrivilegeSelect(List<String> ids);
    }

    /**
     * Labels for the settings section. Each is tagged with its privilege in setupTextViewList and
     * flips its own selected state when tapped.
     */
    @ViewId(R.id.mStoreBaseSettingText)
    private TextView mStoreBaseSettingText;
    @ViewId(R.id.mChainSettingText)
    private TextView mChainSettingText;
    @ViewId(R.id.mTakeoutSettingText)
    private TextView mTakeoutSettingText;
    @ViewId(R.id.mQrOrderSettingText)
    private TextView mQrOrderSettingText;

    @ViewId(R.id.mTableAreaSettingText)
    private TextView mTableAreaSettingText;
    @ViewId(R.id.mTableSettingText)
    private TextView mTableSettingText;

    /**
     * Select-all and select-none for the settings section. Both reach onViewClick and then
     * selectTextView, which sets every settings label to the same state.
     */
    @ViewId(R.id.mSettingSelectAllButton)
    private View mSettingSelectAllButton;
    @ViewId(R.id.mSettingSelectNotButton)
    private View mSettingSelectNotButton;

    /**
     * Table-only containers. setupBusinessTypeView leaves them visible only when the store has the
     * table business type.
     */
    @ViewId(R.id.mTableLayout)
    private View mTableLayout;
    @ViewId(R.id.mTableOpenLayout)
    private View mTableOpenLayout;
    @ViewId(R.id.mTableOpenText)
    private TextView mTableOpenText;
    @ViewId(R.id.mTableChangeText)
    private TextView mTableChangeText;
    @ViewId(R.id.mTableTakeText)
    private TextView mTableTakeText;
    @ViewId(R.id.mTableMergeText)
    private TextView mTableMergeText;
    @ViewId(R.id.mTableCopyText)
    private TextView mTableCopyText;
    @ViewId(R.id.mTableBookText)
    private TextView mTableBookText;
    @ViewId(R.id.mTableCleanText)
    private TextView mTableCleanText;

    @ViewId(R.id.mTableGoodsAddText)
    private TextView mTableGoodsAddText;
    @ViewId(R.id.mTableGoodsBackText)
    private TextView mTableGoodsBackText;
    @ViewId(R.id.mTableGoodsChangeTableText)
    private TextView mTableGoodsChangeTableText;
    @ViewId(R.id.mTableGoodsHurryText)
    private TextView mTableGoodsHurryText;
    @ViewId(R.id.mHangBillDeleteText)
    private TextView mHangBillDeleteText;
    @ViewId(R.id.mOpenCashBoxText)
    private TextView mOpenCashBoxText;

    /**
     * Label bound to BILL_DISCOUNT. setupBusinessTypeView may replace its text depending on the
     * business type, but the privilege it carries stays the same.
     */
    @ViewId(R.id.mBillOperateText)
    private TextView mBillOperateText;
    @ViewId(R.id.mCheckoutShiftText)
    private TextView mCheckoutShiftText;
    @ViewId(R.id.mCheckoutCancelText)
    private TextView mCheckoutCancelText;
    @ViewId(R.id.mCheckoutBackText)
    private TextView mCheckoutBackText;
    @ViewId(R.id.mCheckoutChangeText)
    private TextView mCheckoutChangeText;
    @ViewId(R.id.mCheckoutAccountText)
    private TextView mCheckoutAccountText;
    @ViewId(R.id.mCheckoutPrintText)
    private TextView mCheckoutPrintText;

    /**
     * Select-all and select-none for the bill section, which covers the table, menu and checkout
     * labels together.
     */
    @ViewId(R.id.mBillSelectAllButton)
    private View mBillSelectAllButton;
    @ViewId(R.id.mBillSelectNotButton)
    private View mBillSelectNotButton;

    @ViewId(R.id.mMemberAddText)
    private TextView mMemberAddText;
    @ViewId(R.id.mMemberUpdateText)
    private TextView mMemberUpdateText;
    @ViewId(R.id.mMemberDeleteText)
    private TextView mMemberDeleteText;
    @ViewId(R.id.mMemberRechargeText)
    private TextView mMemberRechargeText;
    @ViewId(R.id.mMemberRevertText)
    private TextView mMemberRevertText;
    @ViewId(R.id.mMemberSettingText)
    private TextView mMemberSettingText;
    @ViewId(R.id.mMemberRechargeSettingText)
    private TextView mMemberRechargeSettingText;
    @ViewId(R.id.mMemberDiscountSettingText)
    private TextView mMemberDiscountSettingText;
    @ViewId(R.id.mMemberLookDetailText)
    private TextView mMemberLookDetailText;
    @ViewId(R.id.mMemberFullMobileText)
    private TextView mMemberFullMobileText;
    @ViewId(R.id.mMemberHideInfoText)
    private TextView mMemberHideInfoText;
    /**
     * Member section bulk buttons. They set all eleven member labels at once.
     */
    @ViewId(R.id.mMemberSelectAllButton)
    private View mMemberSelectAllButton;
    @ViewId(R.id.mMemberSelectNotButton)
    private View mMemberSelectNotButton;

    @ViewId(R.id.mStockQuerySettingText)
    private TextView mStockQuerySettingText;

    @ViewId(R.id.mStockInText)
    private TextView mStockInText;

    @ViewId(R.id.mStockOutText)
    private TextView mStockOutText;

    @ViewId(R.id.mStockInventoryText)
    private TextView mStockInventoryText;

    @ViewId(R.id.mStockTransferText)
    private TextView mStockTransferText;

    @ViewId(R.id.mGoodsSettingText)
    private TextView mGoodsSettingText;
    @ViewId(R.id.mGoodsBatchDeleteSettingText)
    private TextView mGoodsBatchDeleteSettingText;
    @ViewId(R.id.mGoodsSalesOutSettingText)
    private TextView mGoodsSalesOutSettingText;

    @ViewId(R.id.mPromoteActiveSettingText)
    private TextView mPromoteActiveSettingText;

    @ViewId(R.id.mSupplierSettingText)
    private TextView mSupplierSettingText;
    @ViewId(R.id.mPurchaseInSettingText)
    private TextView mPurchaseInSettingText;
    @ViewId(R.id.mPurchaseBackSettingText)
    private TextView mPurchaseBackSettingText;

    @ViewId(R.id.mPurchaseLayout)
    private View mPurchaseLayout;

    @ViewId(R.id.mLookCostPriceText)
    private TextView mLookCostPriceText;
    @ViewId(R.id.mLookMemberCollectText)
    private TextView mLookMemberCollectText;
    @ViewId(R.id.mShiftDataHideText)
    private TextView mShiftDataHideText;
    @ViewId(R.id.mDataDeleteText)
    private TextView mDataDeleteText;

    /**
     * Data section bulk buttons, covering the four DATA_ labels.
     */
    @ViewId(R.id.mDataSelectAllButton)
    private View mDataSelectAllButton;
    @ViewId(R.id.mDataSelectNotButton)
    private View mDataSelectNotButton;

    @ViewId(R.id.mOnAccountAddText)
    private TextView mOnAccountAddText;
    @ViewId(R.id.mOnAccountUpdateText)
    private TextView mOnAccountUpdateText;
    @ViewId(R.id.mOnAccountDeleteText)
    private TextView mOnAccountDeleteText;
    @ViewId(R.id.mOnAccountRepaymentText)
    private TextView mOnAccountRepaymentText;

    /**
     * On-account section bulk buttons, covering the four ACCOUNT_ labels.
     */
    @ViewId(R.id.mOnAccountSelectAllButton)
    private View mOnAccountSelectAllButton;
    @ViewId(R.id.mOnAccountSelectNotButton)
    private View mOnAccountSelectNotButton;

    /**
     * Grid of top-level module privileges. setData rebuilds its items and a tap toggles a single
     * cell.
     */
    @ViewId(R.id.mModuleGridView)
    private MGridView mModuleGridView;
    /**
     * Adapter whose NameItem list is the only record of which modules are selected. doOkButton
     * reads it directly.
     */
    private EmployeePrivilegeModuleListAdapter mModuleListAdapter;

    @ViewId(R.id.mModuleSelectAllButton)
    private View mModuleSelectAllButton;
    @ViewId(R.id.mModuleSelectNotButton)
    private View mModuleSelectNotButton;

    /**
     * Deposit container and its divider line. setupDepositView hides them when the store's menu
     * deposit service is not open.
     */
    @ViewId(R.id.mDepositLayout)
    private View mDepositLayout;
    @ViewId(R.id.mDepositLine)
    private View mDepositLine;

    /**
     * Grid of deposit privileges, filled by setData with six items.
     */
    @ViewId(R.id.mDepositGridView)
    private MGridView mDepositGridView;
    private EmployeePrivilegeModuleListAdapter mDepositListAdapter;

    @ViewId(R.id.mDepositSelectAllButton)
    private View mDepositSelectAllButton;
    @ViewId(R.id.mDepositSelectNotButton)
    private View mDepositSelectNotButton;

    /**
     * Grid of commission privileges, including SETTING_COMMISSION, which is kept here rather than
     * among the setting labels.
     */
    @ViewId(R.id.mCommissionGridView)
    private MGridView mCommissionGridView;
    private EmployeePrivilegeModuleListAdapter mCommissionAdapter;

    @ViewId(R.id.mCommissionSelectAllButton)
    private View mCommissionSelectAllButton;
    @ViewId(R.id.mCommissionSelectNotButton)
    private View mCommissionSelectNotButton;

    /**
     * Grid holding the two commission-see scope privileges.
     */
    @ViewId(R.id.mCommissionSeeGridView)
    private MGridView mCommissionSeeGridView;
    private EmployeePrivilegeModuleListAdapter mCommissionSeeAdapter;

    @ViewId(R.id.mCommissionSeeSelectAllButton)
    private View mCommissionSeeSelectAllButton;
    @ViewId(R.id.mCommissionSeeSelectNotButton)
    private View mCommissionSeeSelectNotButton;

    /**
     * Every tagged privilege label, in the order doOkButton emits their ids. A label left out of
     * this list never gets the toggle listener and is never read on OK, even if setData or
     * selectTextView marks it selected.
     */
    private List<TextView> mTextViewList;

    /**
     * Callback for the OK result. It may stay null, in which case OK only dismisses.
     */
    private OnEmployeePrivilegeSelectListener mListener;

    /**
     * Opens as a right-side pop-up whose size rate comes from CommUtils. The wiring runs here, so
     * every adapter exists before any setData call.
     */
    public EmployeePrivilegeSelect2Dialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        // setupView dereferences every @ViewId field, so those fields must already be populated by
        // the time it runs.
        setupView();
    }

    /**
     * Runs the setup steps once, in a fixed order, from the constructor.
     */
    private void setupView() {
        // Registers these views so their clicks reach onViewClick. A new bulk button must be
        // listed here as well as handled there and in selectTextView.
        setViewClick(
                mBackButton, mOkButton,
                mSettingSelectAllButton, mSettingSelectNotButton,
                mBillSelectAllButton, mBillSelectNotButton,
                mMemberSelectAllButton, mMemberSelectNotButton,
                mDataSelectAllButton, mDataSelectNotButton,
                mOnAccountSelectAllButton, mOnAccountSelectNotButton,
                mModuleSelectAllButton, mModuleSelectNotButton,
                mDepositSelectAllButton, mDepositSelectNotButton,
                mCommissionSelectAllButton, mCommissionSelectNotButton,
                mCommissionSeeSelectAllButton, mCommissionSeeSelectNotButton
        );
        // Labels are tagged and given the toggle listener before visibility is adjusted. The grid
        // setups must finish before setData, which calls clear and addAll on their adapters and
        // would fail on a null adapter.
        setupTextViewList();
        setupBusinessTypeView();
        setupModuleGridView();
        setupDepositView();
        setupCommissionView();
        setupCommissionSeeView();
    }

    /**
     * Prepares the commission grid with an empty adapter. Its items arrive later from setData.
     */
    private void setupCommissionView() {
        mCommissionAdapter = new EmployeePrivilegeModuleListAdapter(mActivity, new ArrayList<NameItem>());
        mCommissionGridView.setAdapter(mCommissionAdapter);
        // A tap flips that cell's NameItem.isSelect in place and redraws. Because the flag lives
        // on the item itself, doOkButton sees the change with no copy kept elsewhere.
        mCommissionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NameItem nameItem = mCommissionAdapter.getItem(position);
                nameItem.isSelect = !nameItem.isSelect;
                mCommissionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same toggle wiring as the commission grid, applied to the commission-see grid.
     */
    private void setupCommissionSeeView() {
        mCommissionSeeAdapter = new EmployeePrivilegeModuleListAdapter(mActivity, new ArrayList<NameItem>());
        mCommissionSeeGridView.setAdapter(mCommissionSeeAdapter);
        mCommissionSeeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NameItem nameItem = mCommissionSeeAdapter.getItem(position);
                nameItem.isSelect = !nameItem.isSelect;
                mCommissionSeeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides the deposit section when the service is off, then wires its grid either way.
     */
    private void setupDepositView() {
        // Only visibility changes here. The adapter below is still built, filled by setData and
        // read by doOkButton, so deposit ids passed in stay selected and are returned on OK even
        // while the section is hidden.
        if (!StoreValueAddedServiceCache.hasOpenMenuDeposit()) {
            mDepositLayout.setVisibility(View.GONE);
            mDepositLine.setVisibility(View.GONE);
        }
        mDepositListAdapter = new EmployeePrivilegeModuleListAdapter(mActivity, new ArrayList<NameItem>());
        mDepositGridView.setAdapter(mDepositListAdapter);
        mDepositGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped deposit item. Two taps restore the original state.
                NameItem nameItem = mDepositListAdapter.getItem(position);
                nameItem.isSelect = !nameItem.isSelect;
                mDepositListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires the module grid the same way as the other grids: empty adapter now, items from
     * setData, tap to toggle.
     */
    private void setupModuleGridView() {
        mModuleListAdapter = new EmployeePrivilegeModuleListAdapter(mActivity, new ArrayList<NameItem>());
        mModuleGridView.setAdapter(mModuleListAdapter);
        mModuleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NameItem nameItem = mModuleListAdapter.getItem(position);
                nameItem.isSelect = !nameItem.isSelect;
                mModuleListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds mTextViewList and binds each label to its privilege, then gives all of them one
     * shared toggle listener.
     */
    private void setupTextViewList() {
        // Built fresh on each call, so the list is not appended to a second time. It is only
        // called once, from setupView.
        mTextViewList = Lists.newArrayList();
        // The tag becomes the label's UserPrivilege2Enum. doOkButton casts the tag back, so a tag
        // of any other type would throw ClassCastException there on OK.
        mTextViewList.add(setTextViewTag(mStoreBaseSettingText, UserPrivilege2Enum.SETTING_BASE));
        mTextViewList.add(setTextViewTag(mChainSettingText, UserPrivilege2Enum.SETTING_CHAIN));
        mTextViewList.add(setTextViewTag(mTakeoutSettingText, UserPrivilege2Enum.SETTING_TAKEOUT));
        mTextViewList.add(setTextViewTag(mQrOrderSettingText, UserPrivilege2Enum.SETTING_QR_ORDER));
        mTextViewList.add(setTextViewTag(mTableAreaSettingText, UserPrivilege2Enum.SETTING_TABLE_AREA));
        mTextViewList.add(setTextViewTag(mTableSettingText, UserPrivilege2Enum.SETTING_TABLE));
        mTextViewList.add(setTextViewTag(mGoodsSettingText, UserPrivilege2Enum.SETTING_GOODS));
        mTextViewList.add(setTextViewTag(mGoodsBatchDeleteSettingText, UserPrivilege2Enum.SETTING_GOODS_BATCH_DELETE));
        mTextViewList.add(setTextViewTag(mGoodsSalesOutSettingText, UserPrivilege2Enum.SETTING_GOODS_SALES_OUT));
        mTextViewList.add(setTextViewTag(mPromoteActiveSettingText, UserPrivilege2Enum.SETTING_PROMOTE));

        // Stock labels are grouped with the settings ones, and the settings bulk buttons also set
        // them.
        mTextViewList.add(setTextViewTag(mStockQuerySettingText, UserPrivilege2Enum.SETTING_STOCK_QUERY));
        mTextViewList.add(setTextViewTag(mStockInText, UserPrivilege2Enum.SETTING_STOCK_IN));
        mTextViewList.add(setTextViewTag(mStockOutText, UserPrivilege2Enum.SETTING_STOCK_OUT));
        mTextViewList.add(setTextViewTag(mStockInventoryText, UserPrivilege2Enum.SETTING_STOCK_INVENTORY));
        mTextViewList.add(setTextViewTag(mStockTransferText, UserPrivilege2Enum.SETTING_STOCK_TRANSFER));

        // Purchase labels also belong to the settings group for select-all and select-none.
        mTextViewList.add(setTextViewTag(mSupplierSettingText, UserPrivilege2Enum.SETTING_PURCHASE_SUPPLIER));
        mTextViewList.add(setTextViewTag(mPurchaseInSettingText, UserPrivilege2Enum.SETTING_PURCHASE_IN));
        mTextViewList.add(setTextViewTag(mPurchaseBackSettingText, UserPrivilege2Enum.SETTING_PURCHASE_BACK));

        // The BILL_ labels follow the settings labels, so their ids follow the settings ids in
        // doOkButton's output.
        mTextViewList.add(setTextViewTag(mTableOpenText, UserPrivilege2Enum.BILL_TABLE_OPEN));
        mTextViewList.add(setTextViewTag(mTableChangeText, UserPrivilege2Enum.BILL_TABLE_CHANGE));
        mTextViewList.add(setTextViewTag(mTableTakeText, UserPrivilege2Enum.BILL_TABLE_TAKE));
        mTextViewList.add(setTextViewTag(mTableMergeText, UserPrivilege2Enum.BILL_TABLE_MERGE));
        mTextViewList.add(setTextViewTag(mTableCopyText, UserPrivilege2Enum.BILL_TABLE_COPY));
        mTextViewList.add(setTextViewTag(mTableBookText, UserPrivilege2Enum.BILL_TABLE_BOOK));
        mTextViewList.add(setTextViewTag(mTableCleanText, UserPrivilege2Enum.BILL_TABLE_CLEAN));

        mTextViewList.add(setTextViewTag(mTableGoodsAddText, UserPrivilege2Enum.BILL_MENU_ADD));
        mTextViewList.add(setTextViewTag(mTableGoodsBackText, UserPrivilege2Enum.BILL_MENU_BACK));
        mTextViewList.add(setTextViewTag(mTableGoodsChangeTableText, UserPrivilege2Enum.BILL_MENU_CHANGE_TABLE));
        mTextViewList.add(setTextViewTag(mTableGoodsHurryText, UserPrivilege2Enum.BILL_MENU_HURRY));
        mTextViewList.add(setTextViewTag(mHangBillDeleteText, UserPrivilege2Enum.BILL_HANG_DELETE));
        mTextViewList.add(setTextViewTag(mOpenCashBoxText, UserPrivilege2Enum.BILL_OPEN_CASH_BOX));

        // mBillOperateText stands for BILL_DISCOUNT whatever text setupBusinessTypeView puts on
        // it.
        mTextViewList.add(setTextViewTag(mBillOperateText, UserPrivilege2Enum.BILL_DISCOUNT));
        mTextViewList.add(setTextViewTag(mCheckoutShiftText, UserPrivilege2Enum.BILL_CHECKOUT));
        mTextViewList.add(setTextViewTag(mCheckoutCancelText, UserPrivilege2Enum.BILL_CANCEL));
        mTextViewList.add(setTextViewTag(mCheckoutBackText, UserPrivilege2Enum.BILL_BACK));
        mTextViewList.add(setTextViewTag(mCheckoutChangeText, UserPrivilege2Enum.BILL_CHANGE));
        mTextViewList.add(setTextViewTag(mCheckoutAccountText, UserPrivilege2Enum.BILL_ACCOUNT_CHECKOUT));
        mTextViewList.add(setTextViewTag(mCheckoutPrintText, UserPrivilege2Enum.BILL_CHECKOUT_PRINT));

        // Member labels. Each maps one-to-one to a MEMBER_ privilege, matching the setData and
        // selectTextView lists.
        mTextViewList.add(setTextViewTag(mMemberAddText, UserPrivilege2Enum.MEMBER_ADD));
        mTextViewList.add(setTextViewTag(mMemberUpdateText, UserPrivilege2Enum.MEMBER_UPDATE));
        mTextViewList.add(setTextViewTag(mMemberDeleteText, UserPrivilege2Enum.MEMBER_DELETE));
        mTextViewList.add(setTextViewTag(mMemberRechargeText, UserPrivilege2Enum.MEMBER_RECHARGE));
        mTextViewList.add(setTextViewTag(mMemberRevertText, UserPrivilege2Enum.MEMBER_REVERT));
        mTextViewList.add(setTextViewTag(mMemberSettingText, UserPrivilege2Enum.MEMBER_SETTING));
        mTextViewList.add(setTextViewTag(mMemberRechargeSettingText, UserPrivilege2Enum.MEMBER_RECHARGE_SETTING));
        mTextViewList.add(setTextViewTag(mMemberDiscountSettingText, UserPrivilege2Enum.MEMBER_DISCOUNT_SETTING));
        mTextViewList.add(setTextViewTag(mMemberLookDetailText, UserPrivilege2Enum.MEMBER_LOOK_DETAIL));
        mTextViewList.add(setTextViewTag(mMemberFullMobileText, UserPrivilege2Enum.MEMBER_FULL_MOBILE));
        mTextViewList.add(setTextViewTag(mMemberHideInfoText, UserPrivilege2Enum.MEMBER_HIDE_INFO));

        // Data labels, selected together by the data section buttons.
        mTextViewList.add(setTextViewTag(mLookCostPriceText, UserPrivilege2Enum.DATA_LOOK_COST_PRICE));
        mTextViewList.add(setTextViewTag(mLookMemberCollectText, UserPrivilege2Enum.DATA_LOOK_MEMBER_COLLECT));
        mTextViewList.add(setTextViewTag(mShiftDataHideText, UserPrivilege2Enum.DATA_SHIFT_DATA_HIDE));
        mTextViewList.add(setTextViewTag(mDataDeleteText, UserPrivilege2Enum.DATA_DELETE));

        // On-account labels. These are the last entries, so their ids come right before the grid
        // ids on OK.
        mTextViewList.add(setTextViewTag(mOnAccountAddText, UserPrivilege2Enum.ACCOUNT_ADD));
        mTextViewList.add(setTextViewTag(mOnAccountUpdateText, UserPrivilege2Enum.ACCOUNT_UPDATE));
        mTextViewList.add(setTextViewTag(mOnAccountDeleteText, UserPrivilege2Enum.ACCOUNT_DELETE));
        mTextViewList.add(setTextViewTag(mOnAccountRepaymentText, UserPrivilege2Enum.ACCOUNT_REPAYMENT));

        // One listener serves every label. A tap inverts the tapped view's selected flag, so an
        // unselected label becomes selected and its id is returned on OK.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printClickView(v);
                // The cast holds because only TextViews from mTextViewList receive this listener.
                TextView textView = (TextView) v;
                ViewUtils.setSelected(textView, !textView.isSelected());
            }
        };

        // Attaches the shared listener to each label collected above.
        for (TextView textView : mTextViewList) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * Stores the privilege as the view tag and returns the same view, so the call can sit inside
     * mTextViewList.add.
     */
    private TextView setTextViewTag(TextView textView, Object privilege) {
        textView.setTag(privilege);
        return textView;
    }

    /**
     * Adjusts labels and containers to the store's business type, as read from StoreCache.
     */
    private void setupBusinessTypeView() {
        // Table-only views are hidden first and shown only for the table business type. The result
        // therefore does not depend on their layout defaults.
        mTableLayout.setVisibility(View.GONE);
        mTableOpenLayout.setVisibility(View.GONE);
        mGoodsSalesOutSettingText.setVisibility(View.GONE);
        if (StoreCache.isTableBusinessType()) {
            mTableLayout.setVisibility(View.VISIBLE);
            mTableOpenLayout.setVisibility(View.VISIBLE);
            mGoodsSalesOutSettingText.setVisibility(View.VISIBLE);
        }
        // Clothing stores do not see the takeout setting label. Its privilege can still be set by
        // setData or the settings bulk buttons.
        if (StoreCache.isClothingBusinessType()) {
            mTakeoutSettingText.setVisibility(View.GONE);
        }
        // For any non-food store, the QR-order label shows the mall order text. The privilege
        // stays SETTING_QR_ORDER.
        if (!StoreCache.isFoodBusinessType()) {
            mQrOrderSettingText.setText(R.string.mall_order_setting);
        }


        // When the business type is 2, 999, 11, 100, 101 or 103, the bill-operate label takes the
        // privilege_bill_operate string. Every other type keeps the label's layout text. Each of
        // the three branches sets the same string.
        int businessType = StoreCache.getBusinessType();
        if (businessType == 2 || businessType == 999) {
            mBillOperateText.setText(R.string.privilege_bill_operate);
        } else if (businessType == 11) {
            mBillOperateText.setText(R.string.privilege_bill_operate);
        } else if (CheckUtils.isOrEquals(businessType, new long[]{101L, 100L, 103L})) {
            mBillOperateText.setText(R.string.privilege_bill_operate);
        }
    }

    /**
     * Loads an employee's privileges into the dialog. A null or empty list leaves every label and
     * grid item unselected, because hasPrivilege returns false for each one.
     */
    public void setData(List<String> ids) {
        // Each label's flag is set from ids, and a label is cleared when its privilege is absent,
        // so earlier selections are overwritten rather than merged.
        ViewUtils.setSelected(mStoreBaseSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_BASE));
        ViewUtils.setSelected(mChainSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_CHAIN));
        ViewUtils.setSelected(mTakeoutSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_TAKEOUT));
        ViewUtils.setSelected(mQrOrderSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_QR_ORDER));
        ViewUtils.setSelected(mTableAreaSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_TABLE_AREA));
        ViewUtils.setSelected(mTableSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_TABLE));
        ViewUtils.setSelected(mGoodsSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_GOODS));
        ViewUtils.setSelected(mGoodsBatchDeleteSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_GOODS_BATCH_DELETE));
        // Set even when setupBusinessTypeView has hidden this label. Because doOkButton checks
        // only the selected flag, a hidden but selected label is still returned.
        ViewUtils.setSelected(mGoodsSalesOutSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_GOODS_SALES_OUT));

        ViewUtils.setSelected(mPromoteActiveSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_PROMOTE));

        ViewUtils.setSelected(mStockQuerySettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_STOCK_QUERY));
        ViewUtils.setSelected(mStockInText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_STOCK_IN));
        ViewUtils.setSelected(mStockOutText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_STOCK_OUT));
        ViewUtils.setSelected(mStockInventoryText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_STOCK_INVENTORY));
        ViewUtils.setSelected(mStockTransferText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_STOCK_TRANSFER));

        ViewUtils.setSelected(mSupplierSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_PURCHASE_SUPPLIER));
        ViewUtils.setSelected(mPurchaseInSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_PURCHASE_IN));
        ViewUtils.setSelected(mPurchaseBackSettingText, hasPrivilege(ids, UserPrivilege2Enum.SETTING_PURCHASE_BACK));

        ViewUtils.setSelected(mTableOpenText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_OPEN));
        ViewUtils.setSelected(mTableChangeText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_CHANGE));
        ViewUtils.setSelected(mTableTakeText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_TAKE));
        ViewUtils.setSelected(mTableMergeText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_MERGE));
        ViewUtils.setSelected(mTableCopyText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_COPY));
        ViewUtils.setSelected(mTableBookText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_BOOK));
        ViewUtils.setSelected(mTableCleanText, hasPrivilege(ids, UserPrivilege2Enum.BILL_TABLE_CLEAN));

        ViewUtils.setSelected(mTableGoodsAddText, hasPrivilege(ids, UserPrivilege2Enum.BILL_MENU_ADD));
        ViewUtils.setSelected(mTableGoodsBackText, hasPrivilege(ids, UserPrivilege2Enum.BILL_MENU_BACK));
        ViewUtils.setSelected(mTableGoodsChangeTableText, hasPrivilege(ids, UserPrivilege2Enum.BILL_MENU_CHANGE_TABLE));
        ViewUtils.setSelected(mTableGoodsHurryText, hasPrivilege(ids, UserPrivilege2Enum.BILL_MENU_HURRY));
        ViewUtils.setSelected(mHangBillDeleteText, hasPrivilege(ids, UserPrivilege2Enum.BILL_HANG_DELETE));
        ViewUtils.setSelected(mOpenCashBoxText, hasPrivilege(ids, UserPrivilege2Enum.BILL_OPEN_CASH_BOX));

        // Uses the same privilege order as setupTextViewList so the label-to-enum pairing matches
        // the tags.
        ViewUtils.setSelected(mBillOperateText, hasPrivilege(ids, UserPrivilege2Enum.BILL_DISCOUNT));
        ViewUtils.setSelected(mCheckoutShiftText, hasPrivilege(ids, UserPrivilege2Enum.BILL_CHECKOUT));
        ViewUtils.setSelected(mCheckoutCancelText, hasPrivilege(ids, UserPrivilege2Enum.BILL_CANCEL));
        ViewUtils.setSelected(mCheckoutBackText, hasPrivilege(ids, UserPrivilege2Enum.BILL_BACK));
        ViewUtils.setSelected(mCheckoutChangeText, hasPrivilege(ids, UserPrivilege2Enum.BILL_CHANGE));
        ViewUtils.setSelected(mCheckoutAccountText, hasPrivilege(ids, UserPrivilege2Enum.BILL_ACCOUNT_CHECKOUT));
        ViewUtils.setSelected(mCheckoutPrintText, hasPrivilege(ids, UserPrivilege2Enum.BILL_CHECKOUT_PRINT));

        ViewUtils.setSelected(mMemberAddText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_ADD));
        ViewUtils.setSelected(mMemberUpdateText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_UPDATE));
        ViewUtils.setSelected(mMemberDeleteText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_DELETE));
        ViewUtils.setSelected(mMemberRechargeText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_RECHARGE));
        ViewUtils.setSelected(mMemberRevertText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_REVERT));
        ViewUtils.setSelected(mMemberSettingText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_SETTING));
        ViewUtils.setSelected(mMemberRechargeSettingText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_RECHARGE_SETTING));
        ViewUtils.setSelected(mMemberDiscountSettingText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_DISCOUNT_SETTING));
        ViewUtils.setSelected(mMemberLookDetailText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_LOOK_DETAIL));
        ViewUtils.setSelected(mMemberFullMobileText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_FULL_MOBILE));
        ViewUtils.setSelected(mMemberHideInfoText, hasPrivilege(ids, UserPrivilege2Enum.MEMBER_HIDE_INFO));

        ViewUtils.setSelected(mLookCostPriceText, hasPrivilege(ids, UserPrivilege2Enum.DATA_LOOK_COST_PRICE));
        ViewUtils.setSelected(mLookMemberCollectText, hasPrivilege(ids, UserPrivilege2Enum.DATA_LOOK_MEMBER_COLLECT));
        ViewUtils.setSelected(mShiftDataHideText, hasPrivilege(ids, UserPrivilege2Enum.DATA_SHIFT_DATA_HIDE));
        ViewUtils.setSelected(mDataDeleteText, hasPrivilege(ids, UserPrivilege2Enum.DATA_DELETE));

        ViewUtils.setSelected(mOnAccountAddText, hasPrivilege(ids, UserPrivilege2Enum.ACCOUNT_ADD));
        ViewUtils.setSelected(mOnAccountUpdateText, hasPrivilege(ids, UserPrivilege2Enum.ACCOUNT_UPDATE));
        ViewUtils.setSelected(mOnAccountDeleteText, hasPrivilege(ids, UserPrivilege2Enum.ACCOUNT_DELETE));
        ViewUtils.setSelected(mOnAccountRepaymentText, hasPrivilege(ids, UserPrivilege2Enum.ACCOUNT_REPAYMENT));

        // The grid lists are rebuilt on every call. Each item takes its initial selection from
        // hasPrivilege and keeps its enum, which doOkButton casts back from data.
        List<NameItem> moduleList = new ArrayList<>();
        int businessType = StoreCache.getBusinessType();
        // MODULE_CASHIER is always the first module item, and only its label changes: table for
        // the TABLE type, order for BAR, and cashier for everything else.
        if (businessType == BusinessTypeEnum.TABLE.getId()) {
            moduleList.add(new NameItem(ResUtils.getString(R.string.table),
                    hasPrivilege(ids, UserPrivilege2Enum.MODULE_CASHIER), UserPrivilege2Enum.MODULE_CASHIER));
        } else if (businessType == BusinessTypeEnum.BAR.getId()) {
            moduleList.add(new NameItem(ResUtils.getString(R.string.order),
                    hasPrivilege(ids, UserPrivilege2Enum.MODULE_CASHIER), UserPrivilege2Enum.MODULE_CASHIER));
        } else {
            moduleList.add(new NameItem(ResUtils.getString(R.string.cashier),
                    hasPrivilege(ids, UserPrivilege2Enum.MODULE_CASHIER), UserPrivilege2Enum.MODULE_CASHIER));
        }
        // The remaining eight module items do not depend on the business type, which gives nine
        // module cells in all.
        moduleList.add(new NameItem(ResUtils.getString(R.string.goods_manage),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_GOODS_MANAGE), UserPrivilege2Enum.MODULE_GOODS_MANAGE));
        moduleList.add(new NameItem(ResUtils.getString(R.string.bill),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_BILL), UserPrivilege2Enum.MODULE_BILL));
        moduleList.add(new NameItem(ResUtils.getString(R.string.member),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_MEMBER), UserPrivilege2Enum.MODULE_MEMBER));
        moduleList.add(new NameItem(ResUtils.getString(R.string.stock_manage),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_STOCK_MANAGE), UserPrivilege2Enum.MODULE_STOCK_MANAGE));
        moduleList.add(new NameItem(ResUtils.getString(R.string.finance),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_FINANCE), UserPrivilege2Enum.MODULE_FINANCE));
        moduleList.add(new NameItem(ResUtils.getString(R.string.on_account),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_ON_ACCOUNT), UserPrivilege2Enum.MODULE_ON_ACCOUNT));
        moduleList.add(new NameItem(ResUtils.getString(R.string.commission_see),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_COMMISSION_SEE), UserPrivilege2Enum.MODULE_COMMISSION_SEE));
        moduleList.add(new NameItem(ResUtils.getString(R.string.manual_account),
                hasPrivilege(ids, UserPrivilege2Enum.MODULE_MANUAL_ACCOUNT), UserPrivilege2Enum.MODULE_MANUAL_ACCOUNT));
        // clear followed by addAll replaces the old items, so calling setData twice does not
        // duplicate cells.
        mModuleListAdapter.clear();
        mModuleListAdapter.addAll(moduleList);

        // Deposit items are built even when the deposit section is hidden, so their selection
        // still reaches the OK result.
        List<NameItem> depositList = new ArrayList<>();
        depositList.add(new NameItem(ResUtils.getString(R.string.deposit_in),
                hasPrivilege(ids, UserPrivilege2Enum.DEPOSIT_ADD), UserPrivilege2Enum.DEPOSIT_ADD));
        depositList.add(new NameItem(ResUtils.getString(R.string.pickup),
                hasPrivilege(ids, UserPrivilege2Enum.DEPOSIT_PICKUP), UserPrivilege2Enum.DEPOSIT_PICKUP));
        depositList.add(new NameItem(ResUtils.getString(R.string.cancel2),
                hasPrivilege(ids, UserPrivilege2Enum.DEPOSIT_CANCEL), UserPrivilege2Enum.DEPOSIT_CANCEL));
        depositList.add(new NameItem(ResUtils.getString(R.string.timeout_handle),
                hasPrivilege(ids, UserPrivilege2Enum.DEPOSIT_HANDLE), UserPrivilege2Enum.DEPOSIT_HANDLE));
        depositList.add(new NameItem(ResUtils.getString(R.string.deposit_setting),
                hasPrivilege(ids, UserPrivilege2Enum.DEPOSIT_SETTING), UserPrivilege2Enum.DEPOSIT_SETTING));
        depositList.add(new NameItem(ResUtils.getString(R.string.renew_time),
                hasPrivilege(ids, UserPrivilege2Enum.DEPOSIT_RENEW), UserPrivilege2Enum.DEPOSIT_RENEW));
        mDepositListAdapter.clear();
        mDepositListAdapter.addAll(depositList);

        // SETTING_COMMISSION lives in this grid, so the settings select-all leaves it alone and
        // the commission buttons set it instead.
        List<NameItem> commissionList = new ArrayList<>();
        commissionList.add(new NameItem(ResUtils.getString(R.string.commission_setting),
                hasPrivilege(ids, UserPrivilege2Enum.SETTING_COMMISSION), UserPrivilege2Enum.SETTING_COMMISSION));
        commissionList.add(new NameItem(ResUtils.getString(R.string.privilege_commission_order_edit),
                hasPrivilege(ids, UserPrivilege2Enum.COMMISSION_ORDER_EDIT), UserPrivilege2Enum.COMMISSION_ORDER_EDIT));
        commissionList.add(new NameItem(ResUtils.getString(R.string.privilege_commission_order_look),
                hasPrivilege(ids, UserPrivilege2Enum.COMMISSION_ORDER_LOOK), UserPrivilege2Enum.COMMISSION_ORDER_LOOK));
        mCommissionAdapter.clear();
        mCommissionAdapter.addAll(commissionList);

        // Two commission-see items, each selectable on its own.
        List<NameItem> commissionSeeList = new ArrayList<>();
        commissionSeeList.add(new NameItem(ResUtils.getString(R.string.commission_see_all_person),
                hasPrivilege(ids, UserPrivilege2Enum.COMMISSION_SEE_ALL_PERSON), UserPrivilege2Enum.COMMISSION_SEE_ALL_PERSON));
        commissionSeeList.add(new NameItem(ResUtils.getString(R.string.commission_see_all_date),
                hasPrivilege(ids, UserPrivilege2Enum.COMMISSION_SEE_ALL_DATE), UserPrivilege2Enum.COMMISSION_SEE_ALL_DATE));
        mCommissionSeeAdapter.clear();
        mCommissionSeeAdapter.addAll(commissionSeeList);

    }

    /**
     * Returns true when any id equals either the privilege's current id or its old id, and false
     * for null or empty ids. For example, ids holding only the old id still select the item, and
     * doOkButton then writes the current id, so the returned list carries the new form.
     */
    private boolean hasPrivilege(List<String> ids, UserPrivilege2Enum privilege) {
        if (CheckUtils.isEmpty(ids)) {
            return false;
        }

        for (String id : ids) {
            // Two candidates are tested for each id. The loop stops at the first match, so
            // duplicate ids do no harm.
            if (CheckUtils.isOrEquals(id, new String[]{privilege.getId(), privilege.getOldPrivilege()})) {
                return true;
            }
        }
        return false;
    }


    /**
     * Layout resource used for this dialog's content.
     */
    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_employee_privilege_select2;
    }

    /**
     * Dispatches by view identity. Each bulk button passes itself on so selectTextView can pick
     * the matching section.
     */
    @Override
    protected void onViewClick(View view) {
        // Back dismisses without calling the listener, so changes made in the dialog are dropped.
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            // OK builds the result from the current flags. The ids originally passed to setData
            // are not kept anywhere.
            doOkButton();
        } else if (view == mSettingSelectAllButton) {
            // true selects the whole section. The paired "not" buttons pass false to clear it.
            selectTextView(view, true);
        } else if (view == mSettingSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mBillSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mBillSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mMemberSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mMemberSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mDataSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mDataSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mOnAccountSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mOnAccountSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mModuleSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mModuleSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mDepositSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mDepositSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mCommissionSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mCommissionSelectNotButton) {
            selectTextView(view, false);
        } else if (view == mCommissionSeeSelectAllButton) {
            selectTextView(view, true);
        } else if (view == mCommissionSeeSelectNotButton) {
            selectTextView(view, false);
        }
    }

    /**
     * Sets every label or grid item in the section owning the given button to selected. Views
     * hidden by business type or service checks are included.
     */
    private void selectTextView(View view, boolean selected) {
        if (view == mSettingSelectAllButton || view == mSettingSelectNotButton) {
            // Includes labels hidden by setupBusinessTypeView, so settings select-all also selects
            // them and they are returned on OK.
            ViewUtils.setSelected(mStoreBaseSettingText, selected);
            ViewUtils.setSelected(mChainSettingText, selected);
            ViewUtils.setSelected(mTakeoutSettingText, selected);
            ViewUtils.setSelected(mQrOrderSettingText, selected);
            ViewUtils.setSelected(mTableAreaSettingText, selected);
            ViewUtils.setSelected(mTableSettingText, selected);
            ViewUtils.setSelected(mGoodsSettingText, selected);
            ViewUtils.setSelected(mGoodsBatchDeleteSettingText, selected);
            ViewUtils.setSelected(mGoodsSalesOutSettingText, selected);

            ViewUtils.setSelected(mStockQuerySettingText, selected);
            ViewUtils.setSelected(mStockInText, selected);
            ViewUtils.setSelected(mStockOutText, selected);
            ViewUtils.setSelected(mStockInventoryText, selected);
            ViewUtils.setSelected(mStockTransferText, selected);

            ViewUtils.setSelected(mPromoteActiveSettingText, selected);

            ViewUtils.setSelected(mSupplierSettingText, selected);
            ViewUtils.setSelected(mPurchaseInSettingText, selected);
            ViewUtils.setSelected(mPurchaseBackSettingText, selected);
        } else if (view == mBillSelectAllButton || view == mBillSelectNotButton) {
            // The bill group covers the table, menu and checkout labels, matching the BILL_
            // entries in setupTextViewList.
            ViewUtils.setSelected(mTableOpenText, selected);
            ViewUtils.setSelected(mTableChangeText, selected);
            ViewUtils.setSelected(mTableTakeText, selected);
            ViewUtils.setSelected(mTableMergeText, selected);
            ViewUtils.setSelected(mTableCopyText, selected);
            ViewUtils.setSelected(mTableBookText, selected);
            ViewUtils.setSelected(mTableCleanText, selected);

            ViewUtils.setSelected(mTableGoodsAddText, selected);
            ViewUtils.setSelected(mTableGoodsBackText, selected);
            ViewUtils.setSelected(mTableGoodsChangeTableText, selected);
            ViewUtils.setSelected(mTableGoodsHurryText, selected);
            ViewUtils.setSelected(mHangBillDeleteText, selected);
            ViewUtils.setSelected(mOpenCashBoxText, selected);

            ViewUtils.setSelected(mBillOperateText, selected);
            ViewUtils.setSelected(mCheckoutShiftText, selected);
            ViewUtils.setSelected(mCheckoutCancelText, selected);
            ViewUtils.setSelected(mCheckoutBackText, selected);
            ViewUtils.setSelected(mCheckoutChangeText, selected);
            ViewUtils.setSelected(mCheckoutAccountText, selected);
            ViewUtils.setSelected(mCheckoutPrintText, selected);
        } else if (view == mMemberSelectAllButton || view == mMemberSelectNotButton) {
            // Member group, the same eleven labels as in setData.
            ViewUtils.setSelected(mMemberAddText, selected);
            ViewUtils.setSelected(mMemberUpdateText, selected);
            ViewUtils.setSelected(mMemberDeleteText, selected);
            ViewUtils.setSelected(mMemberRechargeText, selected);
            ViewUtils.setSelected(mMemberRevertText, selected);
            ViewUtils.setSelected(mMemberSettingText, selected);
            ViewUtils.setSelected(mMemberRechargeSettingText, selected);
            ViewUtils.setSelected(mMemberDiscountSettingText, selected);
            ViewUtils.setSelected(mMemberLookDetailText, selected);
            ViewUtils.setSelected(mMemberFullMobileText, selected);
            ViewUtils.setSelected(mMemberHideInfoText, selected);
        } else if (view == mDataSelectAllButton || view == mDataSelectNotButton) {
            // Data group, four labels.
            ViewUtils.setSelected(mLookCostPriceText, selected);
            ViewUtils.setSelected(mLookMemberCollectText, selected);
            ViewUtils.setSelected(mShiftDataHideText, selected);
            ViewUtils.setSelected(mDataDeleteText, selected);
        } else if (view == mOnAccountSelectAllButton || view == mOnAccountSelectNotButton) {
            // On-account group, four labels.
            ViewUtils.setSelected(mOnAccountAddText, selected);
            ViewUtils.setSelected(mOnAccountUpdateText, selected);
            ViewUtils.setSelected(mOnAccountDeleteText, selected);
            ViewUtils.setSelected(mOnAccountRepaymentText, selected);
        } else if (view == mModuleSelectAllButton || view == mModuleSelectNotButton) {
            // Grid sections set each NameItem flag and ask the adapter to redraw. An empty grid is
            // left unchanged.
            for (NameItem nameItem : mModuleListAdapter.getList()) {
                nameItem.isSelect = selected;
                mModuleListAdapter.notifyDataSetChanged();
            }
        } else if (view == mDepositSelectAllButton || view == mDepositSelectNotButton) {
            // Runs even when the deposit section is hidden, though its buttons are then hidden
            // with it.
            for (NameItem nameItem : mDepositListAdapter.getList()) {
                nameItem.isSelect = selected;
                mDepositListAdapter.notifyDataSetChanged();
            }
        } else if (view == mCommissionSelectAllButton || view == mCommissionSelectNotButton) {
            // Commission grid, including SETTING_COMMISSION.
            for (NameItem nameItem : mCommissionAdapter.getList()) {
                nameItem.isSelect = selected;
                mCommissionAdapter.notifyDataSetChanged();
            }
        } else if (view == mCommissionSeeSelectAllButton || view == mCommissionSeeSelectNotButton) {
            // Commission-see grid, two items.
            for (NameItem nameItem : mCommissionSeeAdapter.getList()) {
                nameItem.isSelect = selected;
                mCommissionSeeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Collects the result, closes the dialog, then reports the ids.
     */
    private void doOkButton() {
        // The order of ids is labels first, then the module, deposit, commission and
        // commission-see grids. No id is repeated as long as no privilege is tagged twice.
        List<String> ids = Lists.newArrayList();
        // Labels are read by their selected flag, whatever their visibility.
        for (TextView textView : mTextViewList) {
            if (textView.isSelected()) {
                // Relies on setupTextViewList having tagged every label with a UserPrivilege2Enum.
                UserPrivilege2Enum enums = (UserPrivilege2Enum) textView.getTag();
                ids.add(enums.getId());
            }
        }

        // Grid items contribute the enum stored on each selected NameItem.
        for (NameItem nameItem : mModuleListAdapter.getList()) {
            if (nameItem.isSelect) {
                ids.add(((UserPrivilege2Enum)nameItem.data).getId());
            }
        }

        // Deposit ids are included even when the deposit section is hidden.
        for (NameItem nameItem : mDepositListAdapter.getList()) {
            if (nameItem.isSelect) {
                ids.add(((UserPrivilege2Enum)nameItem.data).getId());
            }
        }

        for (NameItem nameItem : mCommissionAdapter.getList()) {
            if (nameItem.isSelect) {
                ids.add(((UserPrivilege2Enum)nameItem.data).getId());
            }
        }

        for (NameItem nameItem : mCommissionSeeAdapter.getList()) {
            if (nameItem.isSelect) {
                ids.add(((UserPrivilege2Enum)nameItem.data).getId());
            }
        }

        // The dialog is dismissed before the listener runs, and the listener gets the freshly
        // built list.
        dismiss();
        // Without a listener the selection is discarded after dismissal.
        if (mListener != null) {
            mListener.onEmployeePrivilegeSelect(ids);
        }
    }

    /**
     * Replaces any earlier listener. Passing null means OK only dismisses the dialog.
     */
    public void setOnEmployeePrivilegeSelectListener(OnEmployeePrivilegeSelectListener l) {
        mListener = l;
    }

}
