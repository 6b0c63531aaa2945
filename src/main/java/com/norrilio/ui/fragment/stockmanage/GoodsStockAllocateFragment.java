package com.norrilio.ui.fragment.stockmanage;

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
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Paged list of goods allocation bills, with a filter, a detail dialog per bill and an add action
 * that needs a login privilege, a chain privilege and an unexpired chain service.
 */
public class GoodsStockAllocateFragment extends BaseLmFragment {

    private static Annotation doAddButtonClickAnnotation;
    private static JoinPoint.StaticPart constructorJoinPoint;
    private static JoinPoint.StaticPart doAddButtonClickJoinPoint;
    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mAmountIndex)
    private View mAmountIndex;
    private String mArchivePerson;
    private String mEndDayNumber;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    private FilterHintView mFilterHintView;
    private int mFromStoreId;
    private NoDataView mNoDataView;
    private String mStartDayNumber;
    private int mState;
    private int mToStoreId;
    @Autowired
    private IUserController mUserController;
    private List<UserVo> userVoList;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsStockAllocateFragment.java", GoodsStockAllocateFragment.class);
        // Join point static parts are built once, at class load, and reused for every construction
        // and every add click.
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.ui.fragment.stockmanage.GoodsStockAllocateFragment", "", "", ""), 71);
        doAddButtonClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doAddButtonClick", "com.norrilio.ui.fragment.stockmanage.GoodsStockAllocateFragment", "", "", "", "void"), 170);
    }

    public GoodsStockAllocateFragment() {
        JoinPoint makeJP = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(makeJP);
        // This list is only ever cleared and refilled in place, never replaced, so the reference
        // given to the filter dialog stays the same object.
        this.userVoList = Lists.newArrayList();
    }

    @Override
    public void setupView(View view) {
        // Filter sentinels: state -1 means any state, store id 0 means any store, and null dates
        // or person mean unfiltered. startLoadMoreData turns these into null arguments.
        // resetFilterHintView must keep the same values.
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

            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                GoodsAllocateBill item = (GoodsAllocateBill) GoodsStockAllocateFragment.this.mAdapter.getItem(i);
                GoodsStockAllocateFragment.this.startQueryGoodsStockBillDetail(item);
            }
        });
        // The amount column is shown only when cost prices may be shown, and is otherwise GONE.
        this.mAmountIndex.setVisibility(!CommUtils.isShowCostPrice() ? 8 : 0);
        setupFilterHintView(view);
    }

    private void setupFilterHintView(View view) {
        this.mFilterHintView = new FilterHintView(view);
        this.mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Closing the hint drops every filter and reloads from the first page.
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

    @LoginPrivilege(UserPrivilege2Enum.SETTING_STOCK_TRANSFER)
    private void doAddButtonClick() {
        try {
            JoinPoint makeJP = Factory.makeJP(doAddButtonClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new DoAddButtonClickClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648);
            // The privilege annotation is read once by reflection and cached
            Annotation annotation = doAddButtonClickAnnotation;
            if (annotation == null) {
                annotation = GoodsStockAllocateFragment.class.getDeclaredMethod("doAddButtonClick").getAnnotation(LoginPrivilege.class);
                doAddButtonClickAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingJoinPoint, (LoginPrivilege) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves unchanged and unwrapped.
            throw rethrow(throwable);
        }
    }

    static final void doAddButtonClickBody(GoodsStockAllocateFragment goodsStockAllocateFragment, JoinPoint joinPoint) {
        // Does nothing more when hasStoreChainTimeout returns true. Otherwise the main chain
        // store, or a store with STOCK_MENU_MOVE, may add; any other store only gets a toast.
        if (!ValueAddedServiceRenewalManager.getInstance().hasStoreChainTimeout(goodsStockAllocateFragment.mActivity)) {
            if (StoreCache.isChainMainStore() || ChainPrivilegeCache.hasPrivilege(StoreChainPrivilegeEnum.STOCK_MENU_MOVE)) {
                // Request code 1002 must match the check in setupActivityResultListener.
                goodsStockAllocateFragment.startActivityForResult(GoodsStockOutInActivity.class, 1002, "KEY_STOCK_INVENTORY_IN_OUT", 3);
                goodsStockAllocateFragment.setupActivityResultListener();
                return;
            }
            ToastUtils.show(R.string.chain_privilege_not_stock_allocate);
        }
    }

    protected void setupActivityResultListener() {
        this.mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {

            @Override // com.norrilio.ui.activity.base.BaseActivity.OnActivityResultListener
            public void onActivityResult(int i, int i2, Intent intent) {
                // The listener removes itself on the first result of any kind, cancel included, so
                // it never fires twice for one launch.
                GoodsStockAllocateFragment.this.mActivity.setOnActivityResultListener(null);
                // -1 is Activity.RESULT_OK. Only a completed transfer reloads the list.
                if (i == 1002 && i2 == -1) {
                    GoodsStockAllocateFragment.this.showLoading(false);
                    GoodsStockAllocateFragment.this.startRefreshData();
                }
            }
        });
    }

    private void showNoDataView(boolean z) {
        // Either the list or the no-data view is visible, never both.
        this.mListViewLayout.setVisibility(z ? 8 : 0);
        this.mNoDataView.show(z);
    }

    private void showFilterDialog() {
        GoodsAllocateBillFilterDialog goodsAllocateBillFilterDialog = new GoodsAllocateBillFilterDialog(this.mActivity, this.userVoList);
        goodsAllocateBillFilterDialog.show();
        goodsAllocateBillFilterDialog.setOnFilterListener(new GoodsAllocateBillFilterDialog.OnFilterListener() {

            @Override // com.norrilio.ui.dialog.GoodsAllocateBillFilterDialog.OnFilterListener
            public void OnFilter(int i, long j, long j2, String str, int i2, int i3) {
                String str2;
                GoodsStockAllocateFragment.this.mState = i;
                String str3 = null;
                // A timestamp of 0 means the bound was not chosen and becomes null, the same as no
                // filter.
                if (j == 0) {
                    str2 = null;
                } else {
                    str2 = TimeUtils.getDateTime(j);
                }
                GoodsStockAllocateFragment.this.mStartDayNumber = str2;
                if (j2 != 0) {
                    str3 = TimeUtils.getDateTime(j2);
                }
                GoodsStockAllocateFragment.this.mEndDayNumber = str3;
                GoodsStockAllocateFragment.this.mArchivePerson = str;
                GoodsStockAllocateFragment.this.mFromStoreId = i2;
                GoodsStockAllocateFragment.this.mToStoreId = i3;
                GoodsStockAllocateFragment.this.updateFilterHintView();
                GoodsStockAllocateFragment.this.showLoading(false);
                GoodsStockAllocateFragment.this.startRefreshData();
            }
        });
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The user list for the filter dialog and the first page of bills load at the same time.
        showLoading(false);
        startQueryData();
        startRefreshData();
    }

    private void startQueryGoodsStockBillDetail(final GoodsAllocateBill goodsAllocateBill) {
        showLoading(false);
        Api.getGoodsAllocateBillDetailList(StoreCache.getStoreId(), goodsAllocateBill.billId, new OnApiCallback<ResultData<List<GoodsAllocateBillItem>>>() {

            @Override
            public void onSuccess(ResultData<List<GoodsAllocateBillItem>> resultData) {
                GoodsStockAllocateFragment.this.dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                // Items are fetched on every tap and stored on the adapter's own bill object
                // before the dialog shows it.
                goodsAllocateBill.itemList = resultData.data;
                GoodsAllocateBillDetailDialog goodsAllocateBillDetailDialog = new GoodsAllocateBillDetailDialog(GoodsStockAllocateFragment.this.mActivity);
                goodsAllocateBillDetailDialog.setTitle(R.string.allocate_detail);
                goodsAllocateBillDetailDialog.setData(goodsAllocateBill);
                goodsAllocateBillDetailDialog.show();
                goodsAllocateBillDetailDialog.setOnOkListener(new View.OnClickListener() {

                    @Override // android.view.View.OnClickListener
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

    private void startQueryData() {
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {

            @Override // android.os.AsyncTask
            protected ResultData<List<UserVo>> doInBackground(Void... voidArr) {
                try {
                    return ResultHelper.successResultData(GoodsStockAllocateFragment.this.mUserController.queryUserList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override // android.os.AsyncTask
            protected void onPostExecute(ResultData<List<UserVo>> resultData) {
                // On failure the previous user list is kept, because it is not cleared.
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                GoodsStockAllocateFragment.this.userVoList.clear();
                // An "all" entry with only UserName set goes first, but only when users came back.
                // An empty result leaves the list empty rather than holding "all" alone.
                if (!CheckUtils.isEmpty(resultData.data)) {
                    UserVo userVo = new UserVo();
                    userVo.UserName = ResUtils.getString(R.string.all);
                    GoodsStockAllocateFragment.this.userVoList.add(userVo);
                    GoodsStockAllocateFragment.this.userVoList.addAll(resultData.data);
                }
            }
        }.execute(new Void[0]);
    }

    @Override
    protected void startLoadMoreData() {
        int storeId = StoreCache.getStoreId();
        int i = this.mState;
        Integer num = null;
        // Sentinels become null arguments: state -1, and store ids of 0 or less.
        Integer valueOf = i == -1 ? null : Integer.valueOf(i);
        int i2 = this.mFromStoreId;
        Integer valueOf2 = i2 <= 0 ? null : Integer.valueOf(i2);
        int i3 = this.mToStoreId;
        if (i3 > 0) {
            num = Integer.valueOf(i3);
        }
        Api.getGoodsAllocateBillList(storeId, valueOf, valueOf2, num, this.mStartDayNumber, this.mEndDayNumber, this.mArchivePerson, this.mOffSet, this.mLimit, new OnApiCallback<GoodsAllocateBillListRsp>() {

            @Override
            public void onSuccess(GoodsAllocateBillListRsp goodsAllocateBillListRsp) {
                GoodsStockAllocateFragment.this.dismissLoading();
                if (ResultHelper.isFailed(goodsAllocateBillListRsp)) {
                    ToastUtils.show(goodsAllocateBillListRsp.message);
                    GoodsStockAllocateFragment.this.mLoadMoreContainer.loadMoreFinish(GoodsStockAllocateFragment.this.mAdapter.isEmpty(), true);
                    return;
                }
                if (!CheckUtils.isEmpty((Collection) goodsAllocateBillListRsp.data)) {
                    GoodsStockAllocateFragment.this.mAdapter.addAll((Collection) goodsAllocateBillListRsp.data);
                }
                // The offset advances even after an empty page.
                GoodsStockAllocateFragment.this.addOffset();
                // More pages are assumed only when the page came back full. For example, with
                // mLimit 20, 20 rows allow another load, while 13 rows or none end the list.
                GoodsStockAllocateFragment.this.mLoadMoreContainer.loadMoreFinish(GoodsStockAllocateFragment.this.mAdapter.isEmpty(), !CheckUtils.isEmpty((Collection) goodsAllocateBillListRsp.data) && goodsAllocateBillListRsp.data.size() == GoodsStockAllocateFragment.this.mLimit);
                GoodsStockAllocateFragment.this.showNoDataView(GoodsStockAllocateFragment.this.mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException mException) {
                GoodsStockAllocateFragment.this.dismissLoading();
                ToastUtils.show(mException.getMessage());
                // Reports the same as a full page, so another load can still be tried after a
                // failure.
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
        // The cast is erased and never checked, so the original throwable is thrown as is. The
        // return type only lets callers write throw rethrow(...).
        throw (T) th;
    }
}
