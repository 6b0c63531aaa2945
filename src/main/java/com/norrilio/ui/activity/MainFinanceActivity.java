/*
 * Builds the finance report screen on BaseMenuActivity. Sixteen menu buttons are paired by
 * position with sixteen report fragments, and getMenuViewList hides the buttons whose feature is
 * off for the store, based on store caches, common config and a saved preference. Selection goes
 * through selectMenuView, which sends nine of the buttons through a method marked
 * @StandardStorePrivilege and the rest straight to the base class. A separate button opens
 * MainFinanceMoreActivity, and a template query can append further entries to the same lists.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.StandardStorePrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ReportTemplateMenu;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.finance.MainFinanceBillCollectFragment;
import com.norrilio.ui.fragment.finance.MainFinanceBillFragment;
import com.norrilio.ui.fragment.finance.MainFinanceCommissionCollectFragment;
import com.norrilio.ui.fragment.finance.MainFinanceCommissionDetailFragment;
import com.norrilio.ui.fragment.finance.MainFinanceGoodsStockChangeDetailFragment;
import com.norrilio.ui.fragment.finance.MainFinanceGoodsStockCollectFragment;
import com.norrilio.ui.fragment.finance.MainFinanceMenuSalesCollectFragment;
import com.norrilio.ui.fragment.finance.MainFinanceOpenCashBoxRecordFragment;
import com.norrilio.ui.fragment.finance.MainFinancePointsExchangeCollectFragment;
import com.norrilio.ui.fragment.finance.MainFinancePointsExchangeFragment;
import com.norrilio.ui.fragment.finance.MainFinancePromoteActiveCollectFragment;
import com.norrilio.ui.fragment.finance.MainFinancePromoteActiveDetailFragment;
import com.norrilio.ui.fragment.finance.MainFinanceQrCodePayFragment;
import com.norrilio.ui.fragment.finance.MainFinanceReportTemplateFragment;
import com.norrilio.ui.fragment.finance.MainFinanceRetailSelfOrderFragment;
import com.norrilio.ui.fragment.finance.MainFinanceShiftFragment;
import com.norrilio.ui.fragment.finance.MainFinanceValueAddedServiceFragment;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * desc: 报表菜单界面
 */
public class MainFinanceActivity extends BaseMenuActivity {

    /**
     * Container for the template-based entries; createReportTemplateMenu empties it and then adds
     * one inflated row per template.
     */
    @ViewId(R.id.mMenuLinearLayout)
    private LinearLayout mMenuLinearLayout;

    @ViewId(R.id.mShiftButton)
    private View        mShiftButton;
    @ViewId(R.id.mBillButton)
    private View        mBillButton;
    @ViewId(R.id.mBillCollectButton)
    private View        mBillCollectButton;
    @ViewId(R.id.mQrCodePayButton)
    private View        mQrCodePayButton;
    @ViewId(R.id.mMenuSalesCollectButton)
    private View        mMenuSalesCollectButton;
    @ViewId(R.id.mStockChangeDetailButton)
    private View        mStockChangeDetailButton;
    @ViewId(R.id.mStockCollectButton)
    private View        mStockCollectButton;
    @ViewId(R.id.mRetailSelfOrderButton)
    private View        mRetailSelfOrderButton;
    @ViewId(R.id.mCommissionDetailButton)
    private View        mCommissionDetailButton;
    @ViewId(R.id.mCommissionCollectButton)
    private View        mCommissionCollectButton;
    @ViewId(R.id.mPromoteActiveDetailButton)
    private View        mPromoteActiveDetailButton;
    @ViewId(R.id.mPromoteActiveCollectButton)
    private View        mPromoteActiveCollectButton;
    @ViewId(R.id.mPointsExchangeButton)
    private View        mPointsExchangeButton;
    @ViewId(R.id.mPointsExchangeCollectButton)
    private View        mPointsExchangeCollectButton;
    @ViewId(R.id.mValueAddedServiceButton)
    private View        mValueAddedServiceButton;
    @ViewId(R.id.mOpenCashBoxRecordButton)
    private View        mOpenCashBoxRecordButton;
    /**
     * Not in the menu list: this button launches another activity through onViewClick instead of
     * switching fragments.
     */
    @ViewId(R.id.mMoreStatementButton)
    private View        mMoreStatementButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.finance);
        // The screen starts on the shift report. mShiftButton is not in
        // isStandardStorePrivilegeView, so this call goes straight to the base selection.
        selectMenuView(mShiftButton);

        StoreRenewalManager.getInstance().checkShowHintActivity();

        setViewClick(mMoreStatementButton);
    }

    @Override
    protected void onViewClick(View view) {
        // Base handling runs first; only the more-statement button gets extra work here.
        super.onViewClick(view);
        if (view == mMoreStatementButton) {
            startActivity(MainFinanceMoreActivity.class);
        }
    }

    /**
     * Order matters. Each view's index must match its fragment's index in getFragmentList. For
     * example, mQrCodePayButton at index 3 pairs with MainFinanceQrCodePayFragment at index 3.
     */
    @Override
    protected List<View> getMenuViewList() {
        List<View> list = Lists.newArrayList();
        list.add(mShiftButton);
        list.add(mBillButton);
        list.add(mBillCollectButton);
        list.add(mQrCodePayButton);
        list.add(mMenuSalesCollectButton);
        list.add(mStockChangeDetailButton);
        list.add(mStockCollectButton);
        list.add(mRetailSelfOrderButton);
        list.add(mCommissionDetailButton);
        list.add(mCommissionCollectButton);
        list.add(mPromoteActiveDetailButton);
        list.add(mPromoteActiveCollectButton);
        list.add(mPointsExchangeButton);
        list.add(mPointsExchangeCollectButton);
        list.add(mValueAddedServiceButton);
        list.add(mOpenCashBoxRecordButton);

        // The saved flag defaults to false, so the third QR condition below holds only after the
        // flag is stored as true and StoreCache.isYunZhuoFrom() is also true.
        boolean isClose = SPUtils.getBoolean(null, "YUNZHUO_BOX_CLOSE_KEY", false);
        // QR pay is hidden if any one condition holds: QR pay is disabled in SubjectCache, the
        // overseas-locale check passes, or the stored flag is combined with isYunZhuoFrom.
        if (!SubjectCache.isEnableQrPay() || StoreLocaleManager.getInstance().isOverseasLocale2() || (StoreCache.isYunZhuoFrom() && isClose)) {
            // Buttons are hidden with GONE but stay in the list, so the indexes still line up with
            // getFragmentList.
            mQrCodePayButton.setVisibility(View.GONE);
        }
        // The stock and commission buttons are hidden in pairs when their CommonConfigCache
        // switches are off.
        if (!CommonConfigCache.stockSwitch()) {
            mStockChangeDetailButton.setVisibility(View.GONE);
            mStockCollectButton.setVisibility(View.GONE);
        }
        if (!CommonConfigCache.commissionSwitch()) {
            mCommissionDetailButton.setVisibility(View.GONE);
            mCommissionCollectButton.setVisibility(View.GONE);
        }
        // Both points-exchange buttons depend on member cards being enabled.
        if (!SubjectCache.isEnableMemberCard()) {
            mPointsExchangeButton.setVisibility(View.GONE);
            mPointsExchangeCollectButton.setVisibility(View.GONE);
        }
        // A business type equal to 11 hides both promote-activity buttons.
        if (StoreCache.getBusinessType() == 11) {
            mPromoteActiveDetailButton.setVisibility(View.GONE);
            mPromoteActiveCollectButton.setVisibility(View.GONE);
        }
        if (!StoreValueAddedServiceCache.hasOpened()) {
            mValueAddedServiceButton.setVisibility(View.GONE);
        }
        // Retail self-order is shown only for retail business types.
        if (!StoreCache.isRetailBusinessType()) {
            mRetailSelfOrderButton.setVisibility(View.GONE);
        }

        return list;
    }

    /**
     * Each call creates new fragment instances, and the list must keep the same sixteen-entry
     * order as getMenuViewList.
     */
    @Override
    protected List<BaseFragment> getFragmentList() {
        List<BaseFragment> list = Lists.newArrayList();
        list.add(new MainFinanceShiftFragment());
        list.add(new MainFinanceBillFragment());
        list.add(new MainFinanceBillCollectFragment());
        list.add(new MainFinanceQrCodePayFragment());
        list.add(new MainFinanceMenuSalesCollectFragment());
        list.add(new MainFinanceGoodsStockChangeDetailFragment());
        list.add(new MainFinanceGoodsStockCollectFragment());
        list.add(new MainFinanceRetailSelfOrderFragment());
        list.add(new MainFinanceCommissionDetailFragment());
        list.add(new MainFinanceCommissionCollectFragment());
        list.add(new MainFinancePromoteActiveDetailFragment());
        list.add(new MainFinancePromoteActiveCollectFragment());
        list.add(new MainFinancePointsExchangeFragment());
        list.add(new MainFinancePointsExchangeCollectFragment());
        list.add(new MainFinanceValueAddedServiceFragment());
        list.add(new MainFinanceOpenCashBoxRecordFragment());
        return list;
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_main_finance;
    }

    /**
     * The nine views listed in isStandardStorePrivilegeView go through
     * standardStorePrivilegeSelectMenuView. Every other view, including mShiftButton at start-up,
     * goes straight to the base class.
     */
    @Override
    protected void selectMenuView(View view) {
        if (isStandardStorePrivilegeView(view)) {
            standardStorePrivilegeSelectMenuView(view);
        } else {
            super.selectMenuView(view);
        }
    }

    /**
     * Compares by reference against nine fields: the bill, menu-sales, both promote-activity, both
     * commission, both stock and the points-exchange buttons. The points-exchange collect button
     * is not among them.
     */
    private boolean isStandardStorePrivilegeView(View view) {
        return view == mBillButton || view == mMenuSalesCollectButton
                || view == mPromoteActiveDetailButton || view == mPromoteActiveCollectButton
                || view == mCommissionDetailButton || view == mCommissionCollectButton
                || view == mStockChangeDetailButton || view == mStockCollectButton
                || view == mPointsExchangeButton;
    }

    @StandardStorePrivilege
    private void standardStorePrivilegeSelectMenuView(View view) {
        super.selectMenuView(view);
    }

    /**
     * Requests the report template menus for the current store id and business type. A failed
     * result shows its message as a toast, and an empty list leaves the menu unchanged. A
     * non-empty list goes to createReportTemplateMenu, and a request failure toasts the exception
     * message.
     */
    private void startQueryMenu() {
        Api.getReportTemplateMenu(StoreCache.getStoreId(), StoreCache.getBusinessType(), new OnApiCallback<ResultData<List<ReportTemplateMenu>>>() {
            @Override
            public void onSuccess(final ResultData<List<ReportTemplateMenu>> result) {
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                if (CheckUtils.isEmpty(result.data)) {
                    return;
                }

                createReportTemplateMenu(result.data);
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * For each template, inflates a row showing its title, creates a
     * MainFinanceReportTemplateFragment bound to that template, and wires the row to the shared
     * mMenuClickListener. The view and the fragment are appended to mMenuViewList and
     * mFragmentList in the same step, which keeps them paired by index. removeAllViews clears only
     * the layout's children, not those two lists.
     */
    private void createReportTemplateMenu(List<ReportTemplateMenu> list) {
        mMenuLinearLayout.removeAllViews();
        for (ReportTemplateMenu item : list) {
            // The row is inflated without a parent; addView below attaches it.
            View menuView = View.inflate(mActivity, R.layout.view_main_finance_menu, null);
            TextView textView = (TextView) menuView.findViewById(R.id.mNameText);
            textView.setText(item.title);

            MainFinanceReportTemplateFragment fragment = new MainFinanceReportTemplateFragment();
            fragment.setTemplateMenu(item);
            menuView.setOnClickListener(mMenuClickListener);
            mMenuLinearLayout.addView(menuView);
            mMenuViewList.add(menuView);
            mFragmentList.add(fragment);
        }
    }

}
