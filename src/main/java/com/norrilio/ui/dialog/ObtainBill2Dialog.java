/*
 * Right-side pop-up dialog that lists hang bills, split into member and guest groups, and lets the
 * user resume, print the obtain code for, or delete one. Each show starts a background query whose
 * result notifyAdapter groups and passes to the adapter. A tap resumes a bill through
 * OnObtainBillListener, first fetching member data when the bill has a member ID; a long press
 * opens a print/delete menu. Deletion goes through LoginPrivilegeAspect's privilege check before
 * the static delete body runs, then reloads the list and reports onDelete.
 */
package com.norrilio.ui.dialog;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IBillController;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MemberRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ObtainBill2ListAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.entity.BillObtainGroupItem;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;

public class ObtainBill2Dialog extends TitleDialog {

    /**
     * Shared by all instances and filled on the first startDeleteHangBill call, so reflection runs
     * only while it is still null.
     */
    private static Annotation cachedAnnotation;
    /**
     * Static descriptors built once in the static initializer; each call pairs them with the
     * current instance and arguments to form a JoinPoint.
     */
    private static StaticPart startDeleteHangBillJoinPoint;
    private static StaticPart constructorJoinPoint;
    private ObtainBill2ListAdapter mAdapter;
    @ViewId(R.id.mListView)
    private ListView mListView;
    private NoDataView mNoDataView;
    /**
     * Package-private so the static delete body, which receives the dialog as a parameter, can
     * read it; may stay null, and every caller checks.
     */
    OnObtainBillListener mObtainBillListener;

    @Autowired
    private IBillQueryController mBillQueryController;
    @Autowired
    private IPrintController mPrintController;
    @Autowired
    IBillController mBillController;

    static {
        preClinit();
    }

    /**
     * Must run before any instance is built, because the constructor reads constructorJoinPoint;
     * the static block guarantees that.
     */
    private static void preClinit() {
        Factory factory = new Factory("ObtainBill2Dialog.java", ObtainBill2Dialog.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.dialog.ObtainBill2Dialog", "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 77);
        startDeleteHangBillJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startDeleteHangBill", "com.norrilio.ui.dialog.ObtainBill2Dialog", "com.norrilio.controller.entity.bill.BillVo", "bill", "", "void"), 274);
    }

    /**
     * 构造
     *
     * @param activity
     */
    public ObtainBill2Dialog(BaseActivity activity) {
        // The third argument is the width rate that CommUtils supplies for the right-side pop.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());

        // Inject @Autowired fields before the view is set up
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // setupView dereferences mListView, mFindView and the buttons, so it has to follow both
        // super and the aspect call.
        setupView();
    }

    /**
     * Wires the back button, hides OK since onViewClick handles only back, and attaches an empty
     * adapter that notifyAdapter fills later.
     */
    private void setupView() {
        setViewClick(mBackButton);
        mOkButton.setVisibility(View.GONE);

        mNoDataView = new NoDataView(mFindView);
        Lists.newArrayList();
        mAdapter = new ObtainBill2ListAdapter(mActivity, new ArrayList());
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ObtainBill2ListAdapter.OnItemClickListener() {

            // A short tap resumes the bill; a long press opens the print/delete menu instead.
            public void onItemClick(BillVo bill) {
                doObtainBillClick(bill);
            }

            public void onItemLongClick(BillVo billVo) {
                doMenuSelectDialog(billVo);
            }
        });
    }

    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        }
    }

    /**
     * Deletion needs explicit confirmation; only the right-hand Delete button reaches
     * startDeleteHangBill.
     */
    private void doDeleteClick(final BillVo bill) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.ok_delete_bill);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.delete);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startDeleteHangBill(bill);
            }
        }).show();
    }

    private void doMenuSelectDialog(final BillVo billVo) {
        List<ListDialog.Item> list = Lists.newArrayList();
        list.add(new ListDialog.Item(ResUtils.getString(R.string.print_obtain_bill_code)));
        list.add(new ListDialog.Item(ResUtils.getString(R.string.delete)));
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(ResUtils.getString(R.string.please_select));
        dialog.setData(list);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow the order the two items were added: 0 is print obtain code, 1
                // is delete.
                if (position == 0) {
                    doPrintClick(billVo);
                } else if (position == 1) {
                    doDeleteClick(billVo);
                }
            }
        }).show();
    }

    protected int getContentViewRes() {
        return R.layout.dialog_obtain_bill2;
    }

    private void doObtainBillClick(final BillVo bill) {
        // A member ID that parses to 0 is treated as a guest bill with nothing to fetch; for
        // example "15" leads to getMember(storeId, 15).
        final int memberID = ParseUtils.parseInt(bill.MemberID);
        if (memberID == 0) {
            dismiss();
            if (mObtainBillListener != null) {
                mObtainBillListener.onObtain(bill);
            }
        } else {
            mActivity.showLoading(false);
            Api.getMember(StoreCache.getStoreId(), memberID, new OnApiCallback<MemberRsp>() {
                public void onSuccess(MemberRsp rsp) {
                    mActivity.dismissLoading();
                    // On a failed response the dialog stays open and the bill is not handed over,
                    // so the user can retry.
                    if (ResultHelper.isFailed(rsp)) {
                        ToastUtils.show(rsp.message);
                        return;
                    }
                    dismiss();
                    // The fetched member is attached to the bill before the listener sees it, so
                    // onObtain receives complete member data.
                    bill.member = rsp.data;
                    if (mObtainBillListener != null) {
                        mObtainBillListener.onObtain(bill);
                    }
                }

                // Transport failures only show the error; the dialog and list are left unchanged.
                public void onFailed(MException e) {
                    mActivity.dismissLoading();
                    ToastUtils.show(e.getMessage());
                }
            });
        }
    }

    public void show() {
        super.show();
        // Reloads on every show, so the list reflects deletions or new hang bills made elsewhere.
        startQueryData();
    }

    private void showListView(boolean isShow) {
        mListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mNoDataView.show(!isShow);
    }

    /**
     * Runs the controller query off the UI thread and updates views in onPostExecute; also reused
     * after a successful delete to refresh the list.
     */
    final void startQueryData() {
        mActivity.showLoading();
        new AsyncTask<Void, Void, ResultData<List<BillVo>>>() {

            protected ResultData<List<BillVo>> doInBackground(Void[] params) {
                try {
                    List<BillVo> billVoList = mBillQueryController.queryHangBillVoList();
                    return ResultHelper.successResultData(billVoList);
                } catch (MException e) {
                    e.printStackTrace();
                    // The exception is converted into a failed ResultData, so onPostExecute
                    // handles both outcomes the same way.
                    return ResultHelper.resultData(e);
                }
            }

            protected void onPostExecute(ResultData<List<BillVo>> result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // An empty or null list hides the ListView and shows NoDataView; notifyAdapter
                // then just clears the adapter.
                showListView(!CheckUtils.isEmpty(result.data));
                notifyAdapter(result.data);
            }
        }.execute();
    }

    /**
     * Clears first so a reload never appends to stale rows; with an empty list the adapter stays
     * empty.
     */
    private void notifyAdapter(List<BillVo> billVoList) {
        mAdapter.clear();
        if (!CheckUtils.isEmpty(billVoList)) {
            final String billGuestType = ResUtils.getString(R.string.bill_guest_type);
            final String billMemberType = ResUtils.getString(R.string.bill_member_type);

            // 分组
            Map<String, List<BillVo>> linkedHashMap = new LinkedHashMap();
            // Bills with an empty MemberID go to the guest list, all others to the member list,
            // each keyed by its localized title.
            for (BillVo vo : billVoList) {
                if (CheckUtils.isEmpty(vo.MemberID)) {
                    List<BillVo> billList = linkedHashMap.get(billGuestType);
                    if (billList == null) {
                        billList = new ArrayList();
                        linkedHashMap.put(billGuestType, billList);
                    }
                    billList.add(vo);
                } else {
                    List<BillVo> billList = linkedHashMap.get(billMemberType);
                    if (billList == null) {
                        billList = new ArrayList();
                        linkedHashMap.put(billMemberType, billList);
                    }
                    billList.add(vo);
                }
            }

            // 重新排序
            List<BillObtainGroupItem> itemList = new ArrayList<>();
            BillObtainGroupItem memberGroup = new BillObtainGroupItem();
            memberGroup.title = billMemberType;
            memberGroup.billList = linkedHashMap.get(memberGroup.title);
            if (!CheckUtils.isEmpty(memberGroup.billList)) {
                itemList.add(memberGroup);
            }

            BillObtainGroupItem guestGroup = new BillObtainGroupItem();
            guestGroup.title = billGuestType;
            guestGroup.billList = linkedHashMap.get(guestGroup.title);
            if (!CheckUtils.isEmpty(guestGroup.billList)) {
                itemList.add(guestGroup);
            }

            mAdapter.addAll(itemList);
        }
    }

    public interface OnObtainBillListener {

        void onDelete(BillVo billVo);

        void onObtain(BillVo billVo);
    }

    public void setOnObtainBillListener(OnObtainBillListener listener) {
        mObtainBillListener = listener;
    }

    /**
     * The annotation marks which privilege LoginPrivilegeAspect checks before the delete is
     * allowed to proceed.
     */
    @LoginPrivilege(UserPrivilege2Enum.BILL_HANG_DELETE)
    private void startDeleteHangBill(BillVo bill) {
        try {
            JoinPoint intercept = Factory.makeJP(startDeleteHangBillJoinPoint, this, this, bill);
            // The privilege annotation is read once by reflection and cached
            Annotation annotation = cachedAnnotation;
            if (annotation == null) {
                // Looks up this exact private method by name and parameter type, so renaming it or
                // changing its signature breaks the lookup.
                annotation = ObtainBill2Dialog.class.getDeclaredMethod("startDeleteHangBill", BillVo.class).getAnnotation(LoginPrivilege.class);
                cachedAnnotation = annotation;
            }
            // The delete work is reached through DeleteHangBillClosure.run, which the aspect's
            // around advice receives together with the privilege annotation.
            LoginPrivilegeAspect.aspectOf().aroundCheckLoginPrivilege(new DeleteHangBillClosure(new Object[]{this, bill, intercept}).linkClosureAndJoinPoint(69648), (LoginPrivilege) annotation);
        } catch (Throwable t) {
            // Lets any Throwable from the advice propagate unchanged, including checked ones,
            // without declaring them.
            throw rethrow(t);
        }
    }

    /**
     * Static and given the dialog explicitly, so it reads instance state through the
     * obtainBill2Dialog parameter; it is the body DeleteHangBillClosure invokes.
     */
    static final void startDeleteHangBill_aroundBody0(final ObtainBill2Dialog obtainBill2Dialog, final BillVo bill, JoinPoint joinPoint) {
        obtainBill2Dialog.mActivity.showLoading();
        new AsyncTask<Void, Void, Result>() {
            protected Result doInBackground(Void[] params) {
                try {
                    // Deletes under the currently logged-in user's ID, read on the background
                    // thread.
                    obtainBill2Dialog.mBillController.deleteHangBill(bill.BillID, LoginManager.getInstance().getUserID());
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            protected void onPostExecute(Result result) {
                obtainBill2Dialog.mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                // Only after a successful delete: the list is requeried and then the listener is
                // told which bill was removed; on failure the list stays as it was.
                obtainBill2Dialog.startQueryData();
                if (obtainBill2Dialog.mObtainBillListener != null) {
                    obtainBill2Dialog.mObtainBillListener.onDelete(bill);
                }
            }
        }.execute();
    }

    /**
     * The unchecked cast to the inferred type T lets the compiler accept rethrowing a checked
     * Throwable; the declared RuntimeException return is never produced, it only allows callers to
     * write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private void doPrintClick(final BillVo bill) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {

            public Result doInBackground() {
                try {
                    // Prints the bill's obtain code with the current user ID and this device's ID.
                    mPrintController.printObtainCodeBill(bill.BillID, LoginManager.getInstance().getUserID(), DeviceUtils.devId);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // Success leaves the dialog open and only shows a confirmation toast.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.operate_success);
            }
        });
    }
}
