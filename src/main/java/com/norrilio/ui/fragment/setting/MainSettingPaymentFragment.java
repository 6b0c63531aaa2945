/*
 * Settings screen that lists payment subjects from SubjectCache and lets the user reorder them in
 * a dialog, add one, switch one on or off, or delete one by long press. Adding and deleting go
 * through LoginPrivilegeAspect: each guarded method packs its arguments into a closure and passes
 * it, with the cached @LoginPrivilege annotation, to the aspect, which may proceed into the
 * matching static *Body method. Toggling checks the same privilege directly and flips the switch
 * back when access is denied or the background update fails. Server calls run off the main thread
 * behind a loading indicator, and the adapter changes only after a success result.
 */
package com.norrilio.ui.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.MemberToggleEvent;
import com.norrilio.support.eventBus.OnAccountToggleEvent;
import com.norrilio.ui.adapter.PaymentSettingListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.PaymentSettingDialog;
import com.norrilio.ui.dialog.PaymentSortDialog;
import com.norrilio.ui.dialog.QrCardCodeObtainDialog;
import com.norrilio.ui.dialog.QrPayDescriptionDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 设置-支付方式
 */
public class MainSettingPaymentFragment extends BaseFragment {
    // AspectJ join point metadata for the woven constructor and privileged methods
    private static Annotation sAddButtonClickAnnotation;
    private static Annotation sDeletePaymentAnnotation;
    /**
     * Built once by initJoinPoints in the static initializer and reused whenever a per-call join
     * point is made for the constructor or one of the two guarded methods.
     */
    private static JoinPoint.StaticPart sConstructorPart = null;
    private static JoinPoint.StaticPart sAddButtonClickPart = null;
    private static JoinPoint.StaticPart sDeletePaymentPart = null;

    /**
     * Not assigned in this class; onViewClick tells clicks apart by comparing the clicked view
     * with these references.
     */
    @ViewId(R.id.mSortButton) private View mSortButton;
    @ViewId(R.id.mListView) private ListView mListView;
    @ViewId(R.id.mAddButton) private View mAddButton;

    /**
     * Not assigned in this class; the constructor passes a join point to AutowiredAspect, and the
     * background tasks call mStoreSubjectController from a worker thread.
     */
    @Autowired private IConfigController mConfigController;
    @Autowired IStoreSubjectController mStoreSubjectController;

    /**
     * Created in setupListView; the click handlers and onResume all read it, so it stays null
     * until setupView has run.
     */
    PaymentSettingListAdapter mAdapter;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MainSettingPaymentFragment.java", MainSettingPaymentFragment.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.setting.MainSettingPaymentFragment", "", "", ""),
                50);
        sAddButtonClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doAddButtonClick",
                "com.norrilio.ui.fragment.setting.MainSettingPaymentFragment", "", "", "", "void"), 112);
        sDeletePaymentPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "startDeletePayment",
                "com.norrilio.ui.fragment.setting.MainSettingPaymentFragment", "com.norrilio.ui.entity.SubjectVo",
                "subjectVo", "", "void"), 169);
    }

    public MainSettingPaymentFragment() {
        // Builds a constructor-execution join point with this instance as both this and target,
        // and hands it to AutowiredAspect.
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_payment;
    }

    @Override
    public void setupView(View vMain) {
        // Both buttons route through onViewClick; the list gets its adapter here, before onResume
        // fills it.
        setViewClick(mSortButton, mAddButton);
        setupListView();
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatch compares view identity with the bound fields; clicks from any other view do
        // nothing.
        if (v == mSortButton) {
            doSortButtonClick();

        } else if (v == mAddButton) {
            doAddButtonClick();

        }
    }

    private void doSortButtonClick() {
        // The dialog works on a copy, so the adapter changes only when the dialog reports a result
        // through onSetting.
        ArrayList<SubjectVo> dataList = Lists.newArrayList(mAdapter.getList());
        PaymentSortDialog dialog = new PaymentSortDialog(mActivity);
        dialog.setTitle(R.string.payment_sort);
        dialog.setData(dataList);
        dialog.setOnSettingListener(new OnSettingListener<List<SubjectVo>>() {
            @Override
            public void onSetting(List<SubjectVo> t) {
                // Clear followed by addAll swaps in the dialog's order; for example [A, B, C]
                // reordered to [C, A, B] becomes the adapter's new list.
                mAdapter.clear();
                mAdapter.addAll(t);
            }
        });
        dialog.show();
    }

    /**
     * The method never reads this annotation itself; its body routes the call to
     * LoginPrivilegeAspect, which receives the annotation and decides whether to proceed into
     * doAddButtonClickBody.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void doAddButtonClick() {
        try {
            // The state array holds the fragment and the point in the order
            // DoAddButtonClickClosure.run reads them back.
            JoinPoint point = Factory.makeJP(sAddButtonClickPart, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, point};
            ProceedingJoinPoint closurePoint = new DoAddButtonClickClosure(state).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on first use and cached in a static field,
            // so later clicks skip getDeclaredMethod.
            Annotation annotation = sAddButtonClickAnnotation;
            if (annotation == null) {
                annotation = MainSettingPaymentFragment.class.getDeclaredMethod("doAddButtonClick")
                        .getAnnotation(LoginPrivilege.class);
                sAddButtonClickAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(closurePoint, (LoginPrivilege) annotation);
        } catch (Throwable t) {
            // Whatever the aspect or body throws, checked exceptions such as NoSuchMethodException
            // included, is rethrown unchanged rather than wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Runs only when the aspect proceeds; the point argument is not used. The subject returned by
     * the dialog is appended to the adapter only.
     */
    static final void doAddButtonClickBody(final MainSettingPaymentFragment fragment, JoinPoint point) {
        PaymentSettingDialog dialog = new PaymentSettingDialog(fragment.mActivity);
        dialog.setTitle(R.string.add_payment);
        dialog.setOnSettingListener(new OnSettingListener<SubjectVo>() {
            @Override
            public void onSetting(SubjectVo t) {
                fragment.mAdapter.add(t);
            }
        });
        dialog.show();
    }

    private void setupListView() {
        List<SubjectVo> dataList = new ArrayList<SubjectVo>();
        mAdapter = new PaymentSettingListAdapter(mActivity, dataList);
        mListView.setAdapter(mAdapter);
        // Switch changes go to doPaymentChange, which checks the privilege before anything is
        // sent.
        mAdapter.setOnCheckedChangeListener(new PaymentSettingListAdapter.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChange(SubjectVo item, CompoundButton buttonView, boolean isChecked) {
                doPaymentChange(item, buttonView, isChecked);
            }
        });
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int resId) {
                // Only the QR card and QR pay subjects react to child clicks, each opening its own
                // dialog; other subjects and resId are ignored.
                SubjectVo subjectVo = mAdapter.getItem(position);
                if (CheckUtils.isEquals(subjectVo.SubjectID, MSubjectEnum.QR_CARD_PAY.getId())) {
                    new QrCardCodeObtainDialog(mActivity).show();

                } else if (CheckUtils.isEquals(subjectVo.SubjectID, MSubjectEnum.QR_PAY.getId())) {
                    new QrPayDescriptionDialog(mActivity).show();

                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so it is not also handled as a normal
                // item click.
                showDeletePaymentDialog(position);
                return true;
            }
        });
    }

    private void showDeletePaymentDialog(int position) {
        // The subject is captured when the dialog opens, so the delete button acts on that object
        // even if the adapter is repopulated meanwhile.
        final SubjectVo subjectVo = mAdapter.getItem(position);
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_delete_payment);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeletePayment(subjectVo);
            }
        }).show();
    }

    /**
     * Wrapped the same way as doAddButtonClick, with subjectVo added to the join point arguments
     * and to the closure state.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_BASE)
    private void startDeletePayment(final SubjectVo subjectVo) {
        try {
            JoinPoint point = Factory.makeJP(sDeletePaymentPart, this, this, subjectVo);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            // The order fragment, subjectVo, point must match the indices
            // StartDeletePaymentClosure.run reads.
            Object[] state = {this, subjectVo, point};
            ProceedingJoinPoint closurePoint = new StartDeletePaymentClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = sDeletePaymentAnnotation;
            if (annotation == null) {
                annotation = MainSettingPaymentFragment.class.getDeclaredMethod("startDeletePayment", SubjectVo.class)
                        .getAnnotation(LoginPrivilege.class);
                sDeletePaymentAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(closurePoint, (LoginPrivilege) annotation);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static final void startDeletePaymentBody(final MainSettingPaymentFragment fragment, final SubjectVo subjectVo, JoinPoint point) {
        // Loading is shown before the task starts and dismissed in onPostExecute on both outcomes.
        fragment.mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    // Runs off the main thread; an MException becomes a failed Result instead of
                    // propagating, so a server-side failure still reaches onPostExecute.
                    fragment.mStoreSubjectController.deleteSubject(subjectVo.SubjectID, LoginManager.getInstance().getUserID());
                    return ResultHelper.success();

                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                fragment.mActivity.dismissLoading();
                // The subject leaves the adapter only after a successful delete; on failure the
                // list is left as it was and the result message is shown.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.delete_success);
                    fragment.mAdapter.remove(subjectVo);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made elsewhere appear when the user
        // returns to this screen.
        startQueryData();
    }

    private void startQueryData() {
        // Replaces the whole adapter contents with the cached list; startPaymentUpdate clears this
        // cache after a successful toggle.
        List<SubjectVo> dataList = SubjectCache.getSubjectVoList();
        mAdapter.clear();
        mAdapter.addAll(dataList);
    }


    private void doPaymentChange(SubjectVo item, CompoundButton buttonView, final boolean isChecked) {
        // A denied user gets a toast and the switch is set back; for example, turning it on sets
        // it off again, so the UI keeps matching the stored state.
        if (!LoginManager.getInstance().hasPrivilege(UserPrivilege2Enum.SETTING_BASE)) {
            ToastUtils.show(R.string.title_privilege_failed);
            ViewUtils.setSwitchChecked(buttonView, !isChecked);
            return;
        }
        startPaymentUpdate(item, buttonView, isChecked);
    }

    private void startPaymentUpdate(final SubjectVo subject, final CompoundButton buttonView, final boolean isChecked) {
        // Uses a plain AsyncTask rather than AsyncTaskUtils; doInBackground runs on a worker
        // thread and onPostExecute back on the UI thread.
        mActivity.showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                try {
                    String empID = LoginManager.getInstance().getUserID();
                    // isChecked is sent as the new enabled state, together with the logged-in
                    // user's ID.
                    mStoreSubjectController.updateSubject(subject.SubjectID, isChecked, empID);
                    return ResultHelper.success();

                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the switch is returned to its previous position so it matches what
                // the server kept.
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    ViewUtils.setSwitchChecked(buttonView, !isChecked);

                } else {
                    // The local item takes the new state through BooleanEnum.toInt, and the cache
                    // is cleared after the change is stored.
                    subject.isEnable = BooleanEnum.toInt(isChecked);
                    SubjectCache.clear();

                    // Member card and on-account toggles each post their own event for other
                    // listeners; any other subject posts nothing.
                    if (CheckUtils.isEquals(subject.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
                        EventBusUtils.post(new MemberToggleEvent());

                    } else if (CheckUtils.isEquals(subject.SubjectID, MSubjectEnum.ON_ACCOUNT.getId())) {
                        EventBusUtils.post(new OnAccountToggleEvent());

                    }
                }
            }
        }.execute();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked throwables escape without a throws clause at the
        // call sites; the RuntimeException return type only lets callers write throw rethrow(t),
        // because the method never returns normally.
        throw (T) thrown;
    }
}
