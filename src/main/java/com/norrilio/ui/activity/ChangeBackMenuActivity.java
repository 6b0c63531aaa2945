/*
 * Shows a paged list of bills from queryChangeBackBillVoList, filtered by three tabs, and offers
 * four actions that open operate screens. onCreate sets the layout and calls setupView, which
 * wires the clicks, installs an empty adapter and selects the ALL tab. selectTab stores the filter
 * in mCurrentTab and starts a refresh, and startLoadMoreData fetches a page for that filter and
 * appends it. Each action method passes a closure and its @LoginPrivilege annotation to
 * LoginPrivilegeAspect; the closure's body starts an operate screen with request code 1009, and a
 * RESULT_OK for that code makes onActivityResult reload the ALL tab.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.FilterBillTypeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.ChangeBackMenuListAdapter;
import com.norrilio.ui.dialog.BillSelectDialog;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ChangeBackMenuActivity extends LmActivity {
    private static Annotation doMenuChangeClickPrivilege;
    private static Annotation doMenuBackClickPrivilege;
    private static Annotation doBillChangeClickPrivilege;
    private static Annotation doBillBackClickPrivilege;
    /**
     * These are static descriptions of the constructor and the four action methods. preClinit
     * fills them, and each call wraps one in a fresh JoinPoint through Factory.makeJP.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart doMenuChangeClickJoinPoint = null;
    private static JoinPoint.StaticPart doMenuBackClickJoinPoint = null;
    private static JoinPoint.StaticPart doBillChangeClickJoinPoint = null;
    private static JoinPoint.StaticPart doBillBackClickJoinPoint = null;

    /**
     * This field is not assigned anywhere in this class, but startLoadMoreData calls it, so it
     * must be set before any page is loaded.
     */
    @Autowired
    private IBillQueryController mBillQueryController;

    @ViewId(R.id.mTabItem1Button)
    private View mTabItem1Button;
    @ViewId(R.id.mTabItem2Button)
    private View mTabItem2Button;
    @ViewId(R.id.mTabItem3Button)
    private View mTabItem3Button;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mBillBackButton)
    private View mBillBackButton;
    @ViewId(R.id.mBillChangeButton)
    private View mBillChangeButton;
    @ViewId(R.id.mMenuBackButton)
    private View mMenuBackButton;
    @ViewId(R.id.mMenuChangeButton)
    private View mMenuChangeButton;
    /**
     * Created in setupView on the window's decor view. showNoDataView shows or hides it.
     */
    private NoDataView mNoDataView;

    /**
     * Holds the FilterBillTypeEnum id of the selected tab. Every page query reads it, so switching
     * tabs changes the filter for all later pages.
     */
    private int mCurrentTab;

    static {
        // Must run before any instance is made, since the constructor and the action methods read
        // the join points it builds.
        preClinit();
    }

    // Static join point descriptions used by the aspects
    private static void preClinit() {
        Factory factory = new Factory("ChangeBackMenuActivity.java", ChangeBackMenuActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.ChangeBackMenuActivity", "", "", ""), 37);
        doMenuChangeClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doMenuChangeClick", "com.norrilio.ui.activity.ChangeBackMenuActivity", "", "",
                "", "void"), 122);
        doMenuBackClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doMenuBackClick", "com.norrilio.ui.activity.ChangeBackMenuActivity", "", "",
                "", "void"), 128);
        doBillChangeClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doBillChangeClick", "com.norrilio.ui.activity.ChangeBackMenuActivity", "", "",
                "", "void"), 134);
        doBillBackClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doBillBackClick", "com.norrilio.ui.activity.ChangeBackMenuActivity", "", "",
                "", "void"), 149);
    }

    public ChangeBackMenuActivity() {
        // The constructor-execution join point goes to AutowiredAspect.beforeConstructor before
        // any other instance code runs.
        JoinPoint joinPoint = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(joinPoint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView, which reads the window's decor view and starts
        // the first load.
        setContentView(R.layout.activity_change_back_menu);
        setupView();

        StoreRenewalManager.getInstance().checkShowHintActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All four action paths use request code 1009. When any of their screens returns
        // RESULT_OK, the ALL tab is selected and reloaded, whichever tab was showing before.
        if (1009 == requestCode && Activity.RESULT_OK == resultCode) {
            selectTab(FilterBillTypeEnum.ALL.getId(), true);
        }
    }

    private void setupView() {
        // Each view registered here is matched by identity in onViewClick.
        setViewClick(mBackButton, mTabItem1Button, mTabItem2Button, mTabItem3Button
        , mBillBackButton, mBillChangeButton, mMenuBackButton, mMenuChangeButton);

        mNoDataView = new NoDataView(getWindow().getDecorView());
        setAutoLoadMore(true);
        // The adapter starts with an empty list. Rows only arrive when startLoadMoreData appends a
        // page.
        setAdapter(new ChangeBackMenuListAdapter(mActivity, new ArrayList<BillVo>()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped BillVo is taken from the adapter by position and passed to the detail
                // screen under KEY_BILL.
                BillVo bill = (BillVo) mAdapter.getItem(position);
                startActivity(ChangeBackBillDetailActivity.class, "KEY_BILL", bill);
            }
        });
        // The first load shows the ALL filter.
        selectTab(FilterBillTypeEnum.ALL.getId(), true);
    }

    @Override
    protected void onViewClick(View v) {
        // The three tab buttons map to the ALL, BACK and CHANGE filter ids. The four action
        // buttons go through the privilege-checked methods. Any other view is ignored.
        if (v == mTabItem1Button) {
            selectTab(FilterBillTypeEnum.ALL.getId(), true);
        } else if (v == mTabItem2Button) {
            selectTab(FilterBillTypeEnum.BACK.getId(), true);
        } else if (v == mTabItem3Button) {
            selectTab(FilterBillTypeEnum.CHANGE.getId(), true);
        } else if (v == mBackButton) {
            finish();
        } else if (v == mBillBackButton) {
            doBillBackClick();
        } else if (v == mBillChangeButton) {
            doBillChangeClick();
        } else if (v == mMenuBackButton) {
            doMenuBackClick();
        } else if (v == mMenuChangeButton) {
            doMenuChangeClick();
        }
    }

    // Runs the body through LoginPrivilegeAspect's privilege check
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHANGE)
    private void doMenuChangeClick() {
        try {
            // The fresh join point ties this call to the static doMenuChangeClick description
            // built in preClinit.
            JoinPoint joinPoint = Factory.makeJP(doMenuChangeClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] args = {this, joinPoint};
            // The closure carries this activity and the join point. If the aspect proceeds,
            // AjcClosure1.run calls doMenuChangeClick_aroundBody0 with them.
            ProceedingJoinPoint proceedingJoinPoint = new ChangeBackMenuActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = doMenuChangeClickPrivilege;
            // Reflection runs only while the cache is null, so the getDeclaredMethod lookup
            // happens on the first call only.
            if (annotation == null) {
                annotation = ChangeBackMenuActivity.class.getDeclaredMethod("doMenuChangeClick")
                        .getAnnotation(LoginPrivilege.class);
                doMenuChangeClickPrivilege = annotation;
            }
            // aroundCheckLoginPrivilege decides whether the body runs. This method never calls
            // doMenuChangeClick_aroundBody0 itself.
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable thrown) {
            // rethrow lets any Throwable from the advice or the reflection, such as
            // NoSuchMethodException, escape unchanged, without being wrapped or declared.
            throw rethrow(thrown);
        }
    }

    static final void doMenuChangeClick_aroundBody0(ChangeBackMenuActivity activity, JoinPoint joinPoint) {
        // KEY_BILL_TYPE 3 is the same value that doBillChangeClick's body passes. The result
        // arrives in onActivityResult under code 1009.
        activity.startActivityForResult(ChangeBackMenuOperateActivity.class, 1009
            , "KEY_BILL_TYPE", Integer.valueOf(3));
    }

    /**
     * Same pattern as doMenuChangeClick, but checks BILL_BACK and caches into
     * doMenuBackClickPrivilege.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_BACK)
    private void doMenuBackClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(doMenuBackClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ChangeBackMenuActivity$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = doMenuBackClickPrivilege;
            if (annotation == null) {
                annotation = ChangeBackMenuActivity.class.getDeclaredMethod("doMenuBackClick")
                        .getAnnotation(LoginPrivilege.class);
                doMenuBackClickPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doMenuBackClick_aroundBody2(ChangeBackMenuActivity activity, JoinPoint joinPoint) {
        // This passes KEY_BILL_TYPE 1, the same value that the other BILL_BACK body,
        // doBillBackClick_aroundBody6, passes.
        activity.startActivityForResult(ChangeBackMenuOperateActivity.class, 1009
            , "KEY_BILL_TYPE", Integer.valueOf(1));
    }

    /**
     * Checks BILL_CHANGE in the same way as doMenuChangeClick, caching into
     * doBillChangeClickPrivilege. Its body runs through AjcClosure5.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_CHANGE)
    private void doBillChangeClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(doBillChangeClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ChangeBackMenuActivity$AjcClosure5(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = doBillChangeClickPrivilege;
            if (annotation == null) {
                annotation = ChangeBackMenuActivity.class.getDeclaredMethod("doBillChangeClick")
                        .getAnnotation(LoginPrivilege.class);
                doBillChangeClickPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Nothing opens until the user picks a bill in the dialog. The listener then starts
     * ChangeBackBillOperateActivity with KEY_BILL_TYPE 3 and the picked BillVo under KEY_BILL,
     * using code 1009 so that a RESULT_OK reloads the list.
     */
    static final void doBillChangeClick_aroundBody4(final ChangeBackMenuActivity activity, JoinPoint joinPoint) {
        BillSelectDialog billSelectDialog = new BillSelectDialog(activity.mActivity);
        billSelectDialog.setTitleText(R.string.title_select_change_bill);
        billSelectDialog.setOnBillSelectListener(new BillSelectDialog.OnBillSelectListener() {
            @Override
            public void onSelect(BillVo bill) {
                activity.startActivityForResult(ChangeBackBillOperateActivity.class, 1009
                , "KEY_BILL_TYPE", Integer.valueOf(3), "KEY_BILL", bill);
            }
        });

        billSelectDialog.show();
    }

    /**
     * Checks BILL_BACK and caches into doBillBackClickPrivilege. Its body is the return counterpart
     * of doBillChangeClick.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_BACK)
    private void doBillBackClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(doBillBackClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ChangeBackMenuActivity$AjcClosure7(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = doBillBackClickPrivilege;
            if (annotation == null) {
                annotation = ChangeBackMenuActivity.class.getDeclaredMethod("doBillBackClick")
                        .getAnnotation(LoginPrivilege.class);
                doBillBackClickPrivilege = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doBillBackClick_aroundBody6(final ChangeBackMenuActivity activity, JoinPoint joinPoint) {
        BillSelectDialog billSelectDialog = new BillSelectDialog(activity.mActivity);
        // This differs from the change body only in the title string and in passing KEY_BILL_TYPE
        // 1.
        billSelectDialog.setTitleText(R.string.title_select_back_bill);
        billSelectDialog.setOnBillSelectListener(new BillSelectDialog.OnBillSelectListener() {
            @Override
            public void onSelect(BillVo bill) {
                activity.startActivityForResult(ChangeBackBillOperateActivity.class, 1009
                , "KEY_BILL_TYPE", Integer.valueOf(1), "KEY_BILL", bill);
            }
        });

        billSelectDialog.show();
    }

    /**
     * Each tab button is selected only when tabType equals its filter id. An id that matches none
     * of ALL, BACK or CHANGE leaves all three unselected but still loads with that id.
     */
    private void selectTab(int tabType, boolean requestToLoadData) {
        mCurrentTab = tabType;
        mTabItem1Button.setSelected(tabType == FilterBillTypeEnum.ALL.getId());
        mTabItem2Button.setSelected(tabType == FilterBillTypeEnum.BACK.getId());
        mTabItem3Button.setSelected(tabType == FilterBillTypeEnum.CHANGE.getId());

        // requestToLoadData only controls the loading indicator. startRefreshData is called either
        // way.
        if (requestToLoadData) {
            showLoading(false);
        }

        startRefreshData();
    }

    private void showNoDataView(boolean show) {
        // The list layout and the no-data view are always set to opposite states: true hides the
        // list with GONE and passes true to mNoDataView.show.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    @Override
    protected void startLoadMoreData() {
        // mOffSet is multiplied by mLimit before being passed with mLimit. For example, mOffSet 2
        // and mLimit 20 pass 40 and 20.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<BillVo>>>() {
            @Override
            public ResultData<List<BillVo>> doInBackground() {
                try {
                    List<BillVo> changeBackList = mBillQueryController.queryChangeBackBillVoList(mCurrentTab, 0L, 0L
                        , mOffSet * mLimit, mLimit);
                    return ResultHelper.successResultData(changeBackList);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<BillVo>> result) {
                // The loading indicator is dismissed first, so it closes on both success and
                // failure.
                dismissLoading();

                // A failure is toasted but does not return early, so addOffset, loadMoreFinish and
                // the no-data check below still run.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                }

                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }

                addOffset();
                // The first argument says whether the whole list is empty. The second says whether
                // this page brought any rows.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(result.data));
                showNoDataView(mAdapter.isEmpty());

                // An empty page, including one from a failed load, also shows the data_load_finish
                // toast.
                if (CheckUtils.isEmpty(result.data)) {
                    ToastUtils.show(R.string.data_load_finish);
                }
            }
        });
    }

    /**
     * Casting to the unchecked type parameter takes the throw outside Java's checked-exception
     * rule. The original object is thrown unchanged, and the return type only lets callers write
     * throw rethrow(thrown).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
