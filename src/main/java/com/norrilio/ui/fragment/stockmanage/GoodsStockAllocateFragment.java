/*
 * Lists goods allocation bills page by page and lets the user filter them, view a bill's items,
 * and start a new transfer. The six filter fields are reset in setupView and resetFilterHintView,
 * set by the filter dialog, and read by startLoadMoreData. In those fields, -1 for state, 0 for
 * store ids and null for strings mean that filter is not applied. onSetupViewFinish loads the
 * operator list for the filter dialog and the first page together. The add button runs its body
 * only after LoginPrivilegeAspect proceeds through DoAddButtonClickClosure, and only then are the
 * store-chain checks applied.
 */
package com.norrilio.ui.fragment.stockmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ChainPrivilegeCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.StockAllocateStateEnum;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.model.http.entity.GoodsAllocateBillListRsp;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsAllocateListAdapter;
import com.norrilio.ui.dialog.GoodsAllocateBillDetailDialog;
import com.norrilio.ui.dialog.GoodsAllocateBillFilterDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.ValueAddedServiceRenewalManager;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GoodsStockAllocateFragment extends BaseLmFragment {

    /**
     * Filled lazily on the first add-button click and reused for every later click.
     */
    private static Annotation doAddButtonClickAnnotation;
    private static JoinPoint.StaticPart constructorJoinPoint;
    /**
     * Static part describing the execution of doAddButtonClick, passed to the privilege aspect
     * through the JoinPoint built from it.
     */
    private static JoinPoint.StaticPart doAddButtonClickJoinPoint;
    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mAmountIndex)
    private View mAmountIndex;
    /**
     * Operator name filter. Null means any operator.
     */
    private String mArchivePerson;
    /**
     * Formatted end date, or null when the dialog gave an end time of 0.
     */
    private String mEndDayNumber;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    private FilterHintView mFilterHintView;
    /**
     * Source store filter. Values of 0 or less are sent to the API as null.
     */
    private int mFromStoreId;
    private NoDataView mNoDataView;
    private String mStartDayNumber;
    /**
     * Bill state filter. -1 means any state and becomes null in startLoadMoreData.
     */
    private int mState;
    /**
     * Target store filter, with the same 0-or-less rule as mFromStoreId.
     */
    private int mToStoreId;
    @Autowired
    private IUserController mUserController;
    /**
     * Operator choices handed to the filter dialog. The field is assigned once, and startQueryData
     * refills it in place.
     */
    private List<UserVo> userVoList;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsStockAllocateFragment.java", GoodsStockAllocateFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.fragment.stockmanage.GoodsStockAllocateFragment", "", "", ""), 71);
        doAddButtonClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doAddButtonClick", "com.norrilio.ui.fragment.stockmanage.GoodsStockAllocateFragment", "", "", "", "void"), 170);
    }

    public GoodsStockAllocateFragment() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Runs after the aspect call, so the list exists before any view setup or query touches
        // it.
        this.userVoList = Lists.newArrayList();
    }

    @Override
    public void setupView(View view) {
        // Sets the same filter defaults as resetFilterHintView. It cannot call that method yet,
        // because mFilterHintView is only created by setupFilterHintView at the end of this
        // method.
        this.mState = -1;
        this.mStartDayNumber = null;
        this.mEndDayNumber = null;
        this.mArchivePerson = null;
        this.mFromStoreId = 0;
        this.mToStoreId = 0;
        this.mDefaultOffSet = 1;
        this.mNoDataView = new NoDataView(view);
        setViewClick(this.mFilterButton, this.mAddButton);
        this.mAdapter = new GoodsAllocateListAdapter(this.mActivity, new ArrayList<>());
        setAutoLoadMore(true);
        setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row's position selects the bill from the adapter, and that bill
                // object is what the detail query fills in.
                GoodsAllocateBill item = (GoodsAllocateBill) GoodsStockAllocateFragment.this.mAdapter.getItem(position);
                GoodsStockAllocateFragment.this.startQueryGoodsStockBillDetail(item);
            }
        });
        // The amount column is shown only when cost prices may be shown.
        this.mAmountIndex.setVisibility(!CommUtils.isShowCostPrice() ? View.GONE : View.VISIBLE);
        setupFilterHintView(view);
    }

    private void setupFilterHintView(View view) {
        this.mFilterHintView = new FilterHintView(view);
        this.mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing the hint drops every filter, then reloads the list from the start with
                // no filter applied.
                GoodsStockAllocateFragment.this.resetFilterHintView();
                GoodsStockAllocateFragment.this.showLoading(false);
                GoodsStockAllocateFragment.this.startRefreshData();
            }
        });
    }

    private void resetFilterHintView() {
        this.mState = -1;
        this.mStartDayNumber = null;
        this.mEndDayNumber = null;
        this.mArchivePerson = null;
        this.mFromStoreId = 0;
        this.mToStoreId = 0;
        this.mFilterHintView.show(false);
    }

    private void updateFilterHintView() {
        this.mFilterHintView.show(true);
        String nameById = StockAllocateStateEnum.getNameById(this.mState);
        // Fills the six placeholders of filter_stock_allocate_fmt in this order: state name,
        // source store, target store, start date, end date, operator. Each value is passed through
        // parseDefault with "-".
        this.mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_stock_allocate_fmt, ParseUtils.parseDefault(nameById, "-"), ParseUtils.parseDefault(String.valueOf(this.mFromStoreId), "-"), ParseUtils.parseDefault(String.valueOf(this.mToStoreId), "-"), ParseUtils.parseDefault(this.mStartDayNumber, "-"), ParseUtils.parseDefault(this.mEndDayNumber, "-"), ParseUtils.parseDefault(this.mArchivePerson, "-")));
    }

    @Override
    protected void onViewClick(View view) {
        if (view == this.mFilterButton) {
            showFilterDialog();
        } else if (view == this.mAddButton) {
            doAddButtonClick();
        }
    }

    /**
     * The body does not run here. This fragment and a fresh JoinPoint go into
     * DoAddButtonClickClosure, which is linked as a ProceedingJoinPoint and passed with the
     * LoginPrivilege annotation to aroundCheckLoginPrivilege. doAddButtonClickBody runs only if
     * the aspect proceeds.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_STOCK_TRANSFER)
    private void doAddButtonClick() {
        try {
            JoinPoint makeJP = Factory.makeJP(doAddButtonClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DoAddButtonClickClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648);
            // The privilege annotation is read once by reflection and cached
            Annotation annotation = doAddButtonClickAnnotation;
            if (annotation == null) {
                // getDeclaredMethod is needed because doAddButtonClick is private, and it takes no
                // parameter types because the method has none.
                annotation = GoodsStockAllocateFragment.class.getDeclaredMethod("doAddButtonClick").getAnnotation(LoginPrivilege.class);
                doAddButtonClickAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves this method unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Static, taking the fragment as a parameter, so the closure can call it. Nothing happens when
     * hasStoreChainTimeout is true. Otherwise a chain main store, or a store with the
     * STOCK_MENU_MOVE chain privilege, opens GoodsStockOutInActivity with request code 1002 and
     * KEY_STOCK_INVENTORY_IN_OUT set to 3. Any other store gets a toast.
     */
    static final void doAddButtonClickBody(GoodsStockAllocateFragment goodsStockAllocateFragment, JoinPoint joinPoint) {
        if (!ValueAddedServiceRenewalManager.getInstance().hasStoreChainTimeout(goodsStockAllocateFragment.mActivity)) {
            if (StoreCache.isChainMainStore() || ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.STOCK_MENU_MOVE)) {
                goodsStockAllocateFragment.startActivityForResult(GoodsStockOutInActivity.class, 1002, "KEY_STOCK_INVENTORY_IN_OUT", 3);
                // The result listener is installed only on the path that actually starts the
                // activity.
                goodsStockAllocateFragment.setupActivityResultListener();
                return;
            }
            ToastUtils.show(R.string.chain_privilege_not_stock_allocate);
        }
    }

    protected void setupActivityResultListener() {
        this.mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // The listener removes itself first, so it handles exactly one result. Later
                // results are not routed here.
                GoodsStockAllocateFragment.this.mActivity.setOnActivityResultListener(null);
                // Only a completed transfer reloads the list.
                if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
                    GoodsStockAllocateFragment.this.showLoading(false);
                    GoodsStockAllocateFragment.this.startRefreshData();
                }
            }
        });
    }

    private void showNoDataView(boolean isEmpty) {
        // The list layout and the no-data view are shown one at a time, never both.
        this.mListViewLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.mNoDataView.show(isEmpty);
    }

    private void showFilterDialog() {
        // The dialog receives userVoList as it is when the dialog opens. That list may still be
        // empty if startQueryData has not finished.
        GoodsAllocateBillFilterDialog goodsAllocateBillFilterDialog = new GoodsAllocateBillFilterDialog(this.mActivity, this.userVoList);
        goodsAllocateBillFilterDialog.show();
        goodsAllocateBillFilterDialog.setOnFilterListener(new GoodsAllocateBillFilterDialog.OnFilterListener() {

            @Override
            public void OnFilter(int state, long startTime, long endTime, String operatePerson, int fromStoreId, int toStoreId) {
                String startDayNumber;
                GoodsStockAllocateFragment.this.mState = state;
                String endDayNumber = null;
                if (startTime == 0) {
                    startDayNumber = null;
                } else {
                    startDayNumber = TimeUtils.getDateTime(startTime);
                }
                GoodsStockAllocateFragment.this.mStartDayNumber = startDayNumber;
                if (endTime != 0) {
                    endDayNumber = TimeUtils.getDateTime(endTime);
                }
                GoodsStockAllocateFragment.this.mEndDayNumber = endDayNumber;
                GoodsStockAllocateFragment.this.mArchivePerson = operatePerson;
                GoodsStockAllocateFragment.this.mFromStoreId = fromStoreId;
                GoodsStockAllocateFragment.this.mToStoreId = toStoreId;
                GoodsStockAllocateFragment.this.updateFilterHintView();
                GoodsStockAllocateFragment.this.showLoading(false);
                GoodsStockAllocateFragment.this.startRefreshData();
            }
        });
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        showLoading(false);
        // The operator list and the first page are requested independently, so the list does not
        // wait for the users.
        startQueryData();
        startRefreshData();
    }

    private void startQueryGoodsStockBillDetail(final GoodsAllocateBill goodsAllocateBill) {
        showLoading(false);
        // The fetched items are attached to the same bill object the adapter holds before the
        // detail dialog shows it. Pressing OK in the dialog reloads the list.
        Api.getGoodsAllocateBillDetailList(StoreCache.getStoreId(), goodsAllocateBill.billId, new OnApiCallback<ResultData<List<GoodsAllocateBillItem>>>() {

            @Override
            public void onSuccess(ResultData<List<GoodsAllocateBillItem>> resultData) {
                GoodsStockAllocateFragment.this.dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                goodsAllocateBill.itemList = resultData.data;
                GoodsAllocateBillDetailDialog goodsAllocateBillDetailDialog = new GoodsAllocateBillDetailDialog(GoodsStockAllocateFragment.this.mActivity);
                goodsAllocateBillDetailDialog.setTitle(R.string.allocate_detail);
                goodsAllocateBillDetailDialog.setData(goodsAllocateBill);
                goodsAllocateBillDetailDialog.show();
                goodsAllocateBillDetailDialog.setOnOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GoodsStockAllocateFragment.this.showLoading(false);
                        GoodsStockAllocateFragment.this.startRefreshData();
                    }
                });
            }

            @Override
            public void onFailed(MException mException) {
                GoodsStockAllocateFragment.this.dismissLoading();
                ToastUtils.show(mException.getMessage());
            }
        });
    }

    /**
     * Runs queryUserList in an AsyncTask and turns an MException into a failed ResultData. On
     * failure a toast is shown and the old list is kept.
     */
    private void startQueryData() {
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {

            @Override
            protected ResultData<List<UserVo>> doInBackground(Void... voidArr) {
                try {
                    return ResultHelper.successResultData(GoodsStockAllocateFragment.this.mUserController.queryUserList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<UserVo>> resultData) {
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                GoodsStockAllocateFragment.this.userVoList.clear();
                // A non-empty result becomes an "all" entry, with only UserName set, followed by
                // the users. An empty result leaves the list empty, with no "all" entry.
                if (!CheckUtils.isEmpty(resultData.data)) {
                    UserVo userVo = new UserVo();
                    userVo.UserName = ResUtils.getString(R.string.all);
                    GoodsStockAllocateFragment.this.userVoList.add(userVo);
                    GoodsStockAllocateFragment.this.userVoList.addAll(resultData.data);
                }
            }
        }.execute();
    }

    /**
     * Turns the filter sentinels into nulls before calling the API. For example, mState 2,
     * mFromStoreId 0 and mToStoreId 5 send state 2, fromStoreId null and toStoreId 5. Paging uses
     * the base class's mOffSet and mLimit.
     */
    @Override
    protected void startLoadMoreData() {
        int storeId = StoreCache.getStoreId();
        int state = this.mState;
        Integer toStoreId = null;
        Integer stateFilter = state == -1 ? null : Integer.valueOf(state);
        int fromStore = this.mFromStoreId;
        Integer fromStoreId = fromStore <= 0 ? null : Integer.valueOf(fromStore);
        int toStore = this.mToStoreId;
        if (toStore > 0) {
            toStoreId = Integer.valueOf(toStore);
        }
        Api.getGoodsAllocateBillList(storeId, stateFilter, fromStoreId, toStoreId, this.mStartDayNumber, this.mEndDayNumber, this.mArchivePerson, this.mOffSet, this.mLimit, new OnApiCallback<GoodsAllocateBillListRsp>() {

            @Override
            public void onSuccess(GoodsAllocateBillListRsp goodsAllocateBillListRsp) {
                GoodsStockAllocateFragment.this.dismissLoading();
                if (ResultHelper.isFailed(goodsAllocateBillListRsp)) {
                    ToastUtils.show(goodsAllocateBillListRsp.message);
                    // A failed result passes the same loadMoreFinish flags as onFailed does.
                    GoodsStockAllocateFragment.this.mLoadMoreContainer.loadMoreFinish(GoodsStockAllocateFragment.this.mAdapter.isEmpty(), true);
                    return;
                }
                if (!CheckUtils.isEmpty(goodsAllocateBillListRsp.data)) {
                    GoodsStockAllocateFragment.this.mAdapter.addAll(goodsAllocateBillListRsp.data);
                }
                // The offset advances after every successful response, including one with no rows.
                GoodsStockAllocateFragment.this.addOffset();
                // More pages are expected only when the page came back full. If mLimit were 20, a
                // page of 20 bills gives true and a page of 7 gives false.
                GoodsStockAllocateFragment.this.mLoadMoreContainer.loadMoreFinish(GoodsStockAllocateFragment.this.mAdapter.isEmpty(), !CheckUtils.isEmpty(goodsAllocateBillListRsp.data) && goodsAllocateBillListRsp.data.size() == GoodsStockAllocateFragment.this.mLimit);
                // Runs only on success, so a failed load leaves the list and no-data views as they
                // were.
                GoodsStockAllocateFragment.this.showNoDataView(GoodsStockAllocateFragment.this.mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException mException) {
                GoodsStockAllocateFragment.this.dismissLoading();
                ToastUtils.show(mException.getMessage());
                GoodsStockAllocateFragment.this.mLoadMoreContainer.loadMoreFinish(GoodsStockAllocateFragment.this.mAdapter.isEmpty(), true);
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_goods_allocate;
    }

    // Rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
