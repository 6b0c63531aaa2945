/*
 * Shows the store's stock inventory bills as a paged list, loaded by a last-id cursor through
 * Api.getGoodsStockBillList, with a filter dialog, a detail dialog and an add button. Once the
 * view is ready, the user list for the filter dialog is queried in the background while the first
 * bill page loads. Filter choices are kept in fields that every later page request sends. Tapping
 * a bill fetches its detail rows and opens them in a dialog. The add action passes through
 * LoginPrivilegeAspect before opening GoodsStockOutInActivity, and a successful return from that
 * activity refreshes the list.
 */
package com.norrilio.ui.fragment.stockmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.LoginPrivilegeAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsStockBill;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.model.http.entity.GoodsStockBillDetailListRsp;
import com.norrilio.model.http.entity.GoodsStockBillListRsp;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.baidu.BaiduEventEnum;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.GoodsStockBillListAdapter;
import com.norrilio.ui.dialog.GoodsStockBillDetailDialog;
import com.norrilio.ui.dialog.GoodsStockBillFilterDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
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

/**
 * 商品库存盘存的页面
 */
public class GoodsStockInventoryFragment extends BaseLmFragment {
    // cached @LoginPrivilege annotation of doAddButtonClick
    private static Annotation loginPrivilegeAnnotation;
    /**
     * Static join point descriptions, built once by the static initializer; the constructor and
     * doAddButtonClick hand them to Factory.makeJP on each call.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart addButtonClickJoinPoint = null;

    @ViewId(R.id.mInventoryProfitIndex)
    private View mInventoryProfitIndex;

    @ViewId(R.id.mInventoryLossIndex)
    private View mInventoryLossIndex;

    /**
     * Bill direction code, set to 2 in setupView and passed unchanged to the adapter, both
     * dialogs, the list request and the add activity.
     */
    private int stockInventoryInOut;
    private GoodsStockBillListAdapter mAdapter;
    /**
     * Paging cursor: the id of the last bill received, sent with the next page request; reset puts
     * it back to 0.
     */
    private long mLastId;
    private int mNumber;
    /**
     * Filter values sent with every page request; null means no filter on that field.
     */
    private String mType;
    private String mStartDayNumber;
    private String mEndDayNumber;
    private String mArchivePerson;

    @Autowired
    private IUserController mUserController;

    /**
     * Users offered by the filter dialog, filled by startQueryData; it starts empty and gets an
     * "all" entry in front when users exist.
     */
    private List<UserVo> userVoList;

    protected TipsView mTipsView;
    private NoDataView mNoDataView;
    protected FilterHintView mFilterHintView;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;

    @ViewId(R.id.mAddButton)
    private View mAddButton;

    @ViewId(R.id.mPrintButton)
    private View mPrintButton;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GoodsStockInventoryFragment.java", GoodsStockInventoryFragment.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.stockmanage.GoodsStockInventoryFragment", "",
                        "", ""), 84);
        addButtonClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "doAddButtonClick",
                        "com.norrilio.ui.fragment.stockmanage.GoodsStockInventoryFragment", "", "", "", "void"), 190);
    }

    public GoodsStockInventoryFragment() {
        // AutowiredAspect gets the constructor join point before the list is created;
        // mUserController has no other assignment in this class.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        userVoList = Lists.newArrayList();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_goods_stock_inventory;
    }

    @Override
    public void setupView(View contentView) {
        BDStatManager.getInstance().event(BaiduEventEnum.STOCK_INVENTORY_PAGE_ENTER);

        // Filters are cleared each time the view is set up, so a rebuilt view starts unfiltered.
        stockInventoryInOut = 2;
        mType = null;
        mStartDayNumber = null;
        mEndDayNumber = null;
        mArchivePerson = null;

        mDefaultOffSet = 1;

        mNoDataView = new NoDataView(contentView);

        // buttons
        setViewClick(mFilterButton, mAddButton, mPrintButton);

        // tips
        mTipsView = new TipsView(contentView);
        mTipsView.show(false);

        // adapter
        mAdapter = new GoodsStockBillListAdapter(mActivity, new ArrayList<GoodsStockBill>(), stockInventoryInOut);
        // The base list fragment asks for further pages through startLoadMoreData.
        setAutoLoadMore(true);
        setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BDStatManager.getInstance().event(BaiduEventEnum.STOCK_INVENTORY_CLICK_BILL);

                GoodsStockBill goodsStockBill = mAdapter.getItem(position);
                startQueryGoodsStockBillDetail(goodsStockBill);
            }
        });

        // Profit and loss columns are hidden together when cost prices may not be shown.
        mInventoryProfitIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);
        mInventoryLossIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);

        setupFilterHintView(contentView);
    }

    private void setupFilterHintView(View view) {
        mFilterHintView = new FilterHintView(view);
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters are cleared before the refresh, so the next page request goes out
                // unfiltered.
                resetFilterHintView();
                showLoading(false);
                startRefreshData();
            }
        });
    }

    private void resetFilterHintView() {
        mType = null;
        mStartDayNumber = null;
        mEndDayNumber = null;
        mArchivePerson = null;

        mFilterHintView.show(false);
    }

    private void updateFilterHintView() {
        mFilterHintView.show(true);
        // Start date, end date and archive person fall back to "-" when null; mType is filtered on
        // but not shown in the hint.
        String newText = ResUtils.getString(R.string.filter_stock_inventory_fmt,
                ParseUtils.parseDefault(mStartDayNumber, "-"),
                ParseUtils.parseDefault(mEndDayNumber, "-"),
                ParseUtils.parseDefault(mArchivePerson, "-"));
        mFilterHintView.setHtmlText(newText);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mFilterButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.STOCK_INVENTORY_CLICK_FILTER);

            showFilterDialog();
        } else if (view == mAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.STOCK_INVENTORY_CLICK_ADD);

            doAddButtonClick();
        } else if (view == mPrintButton) {

        }
    }

    // runs doAddButtonClickBody through the login privilege check
    @LoginPrivilege(UserPrivilege2Enum.SETTING_STOCK_INVENTORY)
    private void doAddButtonClick() {
        // Builds a join point for this call, wraps this fragment and that join point in a closure,
        // and lets LoginPrivilegeAspect decide, using the method's @LoginPrivilege value, whether
        // the closure proceeds.
        try {
            JoinPoint point = Factory.makeJP(addButtonClickJoinPoint, this, this);
            LoginPrivilegeAspect aspect = LoginPrivilegeAspect.aspectOf();
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint = new DoAddButtonClickClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = loginPrivilegeAnnotation;
            // The annotation is read by reflection on the first call only; later calls reuse the
            // cached value.
            if (annotation == null) {
                annotation = GoodsStockInventoryFragment.class.getDeclaredMethod("doAddButtonClick")
                        .getAnnotation(LoginPrivilege.class);
                loginPrivilegeAnnotation = annotation;
            }
            aspect.aroundCheckLoginPrivilege(proceedingPoint, (LoginPrivilege) annotation);
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword here only satisfies flow analysis, and
            // checked throwables leave without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Opens the add screen with request code 1004 and then installs the result listener that
     * checks that same code.
     */
    static final void doAddButtonClickBody(GoodsStockInventoryFragment fragment, JoinPoint point) {
        fragment.startActivityForResult(GoodsStockOutInActivity.class, 1004, "KEY_STOCK_INVENTORY_IN_OUT",
                fragment.stockInventoryInOut);
        fragment.setupActivityResultListener();
    }

    protected void setupActivityResultListener() {
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The listener removes itself on the first result it sees, whatever that result
                // is, so each add click refreshes at most once.
                mActivity.setOnActivityResultListener(null);

                // Only a confirmed return from the add screen reloads; a cancelled one leaves the
                // list as it is.
                if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
                    showLoading(false);
                    startRefreshData();
                }
            }
        });
    }

    private void showNoDataView(boolean isVisible) {
        // The list and the no-data view are shown one at a time, never both.
        mListViewLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mNoDataView.show(isVisible);
    }

    private void showFilterDialog() {
        // The dialog gets userVoList when it opens; if the background user query has not finished
        // yet, the list is still empty at that moment.
        GoodsStockBillFilterDialog filterDialog = new GoodsStockBillFilterDialog(mActivity, userVoList, stockInventoryInOut);
        filterDialog.show();
        filterDialog.setOnFilterListener(new GoodsStockBillFilterDialog.OnFilterListener() {
            @Override
            public void OnFilter(String type, long startDate, long endDate, String archivePerson) {
                mType = type;
                // A date of 0 means no bound and becomes null, which the hint shows as "-".
                mStartDayNumber = startDate == 0 ? null : TimeUtils.getDate2(startDate);
                mEndDayNumber = endDate == 0 ? null : TimeUtils.getDate2(endDate);
                mArchivePerson = archivePerson;

                updateFilterHintView();

                showLoading(false);
                startRefreshData();
            }
        });
    }

    @Override
    protected void reset() {
        super.reset();

        // Clearing the cursor makes the next page request start from the beginning.
        mLastId = 0;
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        showLoading(false);

        // The user query and the first page load run at the same time; neither waits for the
        // other.
        startQueryData();
        startRefreshData();
    }

    private void showGoodsStockBillDetailDialog(GoodsStockBill goodsStockBill, List<GoodsStockBillDetail> goodsStockBillDetailList) {
        GoodsStockBillDetailDialog gsbDetailDialog = new GoodsStockBillDetailDialog(mActivity, stockInventoryInOut);
        gsbDetailDialog.setTitle(R.string.goods_stock_inventory_detial);
        gsbDetailDialog.setData(goodsStockBill, goodsStockBillDetailList);
        gsbDetailDialog.show();
    }

    private void startQueryGoodsStockBillDetail(final GoodsStockBill goodsStockBill) {
        // The loading view is dismissed on both callbacks, so it never stays up after a reply.
        showLoading(false);

        Api.getGoodsStockBillDetailList(StoreCache.getStoreId(), goodsStockBill.billID, new OnApiCallback<GoodsStockBillDetailListRsp>() {
            @Override
            public void onSuccess(GoodsStockBillDetailListRsp ret) {
                dismissLoading();

                // A reply can arrive with a failed result; its message is shown instead of the
                // dialog.
                if (ResultHelper.isSuccess(ret)) {
                    showGoodsStockBillDetailDialog(goodsStockBill, ret.data);
                } else {
                    ToastUtils.show(ret.message);
                }
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();

                ToastUtils.show(exception.getMessage());
            }
        });
    }

    private void startQueryData() {
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {
            @Override
            protected ResultData<List<UserVo>> doInBackground(Void... none) {
                try {
                    // Runs off the main thread; an MException becomes a failed ResultData, so
                    // onPostExecute always gets a result to check.
                    return ResultHelper.successResultData(mUserController.queryUserList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<UserVo>> ret) {
                if (ResultHelper.isSuccess(ret)) {
                    userVoList.clear();
                    // With users A and B, the list becomes ["all", A, B]; with no users it is
                    // cleared and stays empty, with no "all" entry.
                    if (!CheckUtils.isEmpty(ret.data)) {
                        UserVo userVoAll = new UserVo();
                        userVoAll.UserName = ResUtils.getString(R.string.all);
                        userVoList.add(userVoAll);
                        userVoList.addAll(ret.data);
                    }
                } else {
                    ToastUtils.show(ret.message);
                }
            }
        }.execute();
    }

    @Override
    protected void startLoadMoreData() {
        // Each request carries the cursor, the page size mLimit and all current filters, so
        // changing a filter and refreshing without a reset would mix results.
        Api.getGoodsStockBillList(StoreCache.getStoreId(), mLastId, mLimit, stockInventoryInOut, mType, mStartDayNumber, mEndDayNumber, mArchivePerson,
                new OnApiCallback<GoodsStockBillListRsp>() {
                    @Override
                    public void onSuccess(GoodsStockBillListRsp ret) {
                        dismissLoading();

                        // A failed result leaves the cursor untouched, and hasMore stays true so
                        // loading more can be tried again.
                        if (ResultHelper.isFailed(ret)) {
                            ToastUtils.show(ret.message);
                            mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                            return;
                        }

                        if (!CheckUtils.isEmpty(ret.data)) {
                            // Example: a page with bill ids 50, 49, 48 sets mLastId to 48, and the
                            // next request sends 48.
                            mLastId = ret.data.get(ret.data.size() - 1).id;

                            mAdapter.addAll(ret.data);
                        }

                        // More pages are assumed until an empty page arrives: with mLimit 20 and
                        // 45 bills, pages of 20, 20 and 5 come back, and a fourth request is
                        // needed to get the empty page that ends loading.
                        boolean hasMore = !CheckUtils.isEmpty(ret.data);
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), hasMore);
                        showNoDataView(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException exception) {
                        dismissLoading();

                        ToastUtils.show(exception.getMessage());
                        // On a network failure hasMore stays true, so the user can trigger loading
                        // again; mLastId is unchanged, so the same page is asked for.
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }

    // rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased, so any
        // throwable, checked or not, is thrown as it is without a ClassCastException.
        throw (T) thrown;
    }

}
