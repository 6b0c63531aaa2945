/*
 * Shows report menus that come only from the server. getMenuViewList and getFragmentList return
 * empty lists, and onCreate starts the template query that fills both. Each returned template gets
 * a row and a MainFinanceReportTemplateFragment, and the first row is selected once the rows are
 * built.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ReportTemplateMenu;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.finance.MainFinanceReportTemplateFragment;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

/**
 * desc: 报表菜单界面
 */
public class MainFinanceMoreActivity extends BaseMenuActivity {

    @ViewId(R.id.mMenuLinearLayout)
    private LinearLayout mMenuLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query starts after super.onCreate; until it answers, the screen has no menu entries.
        startQueryMenu();
    }

    /**
     * No fixed buttons: every entry is added later by createReportTemplateMenu.
     */
    @Override
    protected List<View> getMenuViewList() {
        return Lists.newArrayList();
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        return Lists.newArrayList();
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_main_finance_more;
    }

    private void startQueryMenu() {
        Api.getReportTemplateMenu(StoreCache.getStoreId(), StoreCache.getBusinessType(), new OnApiCallback<ResultData<List<ReportTemplateMenu>>>() {
            @Override
            public void onSuccess(final ResultData<List<ReportTemplateMenu>> result) {
                // A failed result or an empty list leaves the screen without entries; a failed
                // result also toasts its message.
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
                // A request failure only toasts the exception message; no retry is made.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Each template adds one row and one fragment at the same index in mMenuViewList and
     * mFragmentList, so the two lists stay paired.
     */
    private void createReportTemplateMenu(List<ReportTemplateMenu> list) {
        mMenuLinearLayout.removeAllViews();
        for (ReportTemplateMenu item : list) {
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
        // Unlike the version in MainFinanceActivity, this selects the first row, so with three
        // templates the first one's report shows as soon as the menu is built. The check skips
        // selection when the list is empty.
        if (!CheckUtils.isEmpty(mMenuViewList)) {
            selectMenuView(mMenuViewList.get(0));
        }
    }

}
