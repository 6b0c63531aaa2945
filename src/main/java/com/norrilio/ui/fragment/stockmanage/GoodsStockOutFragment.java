/*
 * Lists stock-out bills for the current store page by page, lets the user narrow them with a
 * filter dialog, opens a bill's detail lines in a dialog and launches the stock-out entry screen.
 * Setup loads the handler list in the background and starts the first page. Every filter change,
 * filter clear or successful new entry shows loading and reloads the list. The four filter fields
 * and the mLastId cursor are shared state that startLoadMoreData reads on every page request, so
 * they must be set before a reload begins. The direction value -1 goes to the adapter, the
 * dialogs, the entry screen and the API, so all of them deal with outgoing stock.
 */
package com.norrilio.ui.fragment.stockmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.LoginPrivilege;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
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
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品出库：出库单列表、筛选、出库单详情和新增出库
 */
public class GoodsStockOutFragment extends BaseLmFragment {

    /**
     * Request code that the result listener in doAddButtonClick matches; a result with any other
     * code does not reload the list.
     */
    private static final int REQUEST_CODE = 1003;

    /**
     * 出库
     */
    private static final int STOCK_INVENTORY_IN_OUT = -1;

    @ViewId(R.id.mAddButton)
    private View mAddButton;
    @ViewId(R.id.mFilterButton)
    private View mFilterButton;
    @ViewId(R.id.mStockAmountIndex)
    private View mStockAmountIndex;

    /**
     * Injected user controller, used only off the main thread in startQueryUserList.
     */
    @Autowired
    private IUserController mUserController;

    /**
     * 筛选条件，null 表示不限
     */
    private String mType;
    /**
     * Date bounds are strings from TimeUtils.getDate2, or null when the dialog returned 0 for that
     * bound.
     */
    private String mStartDayNumber;
    private String mEndDayNumber;
    /**
     * Handler name chosen in the filter dialog and sent as-is; null means any handler.
     */
    private String mArchivePerson;

    /**
     * 筛选框中的经办人列表，第一项为"全部"
     */
    private List<UserVo> mUserVoList = Lists.newArrayList();

    /**
     * Holds the rows of every page loaded so far; its emptiness decides the no-data view and the
     * load-more state.
     */
    private GoodsStockBillListAdapter mAdapter;
    private NoDataView mNoDataView;
    private FilterHintView mFilterHintView;
    /**
     * 分页游标：已加载的最后一张出库单id
     */
    private long mLastId;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_goods_stock_out;
    }

    @Override
    public void setupView(View view) {
        BDStatManager.getInstance().event(BaiduEventEnum.STOCK_OUT_PAGE_ENTER);
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(view);
        setViewClick(mFilterButton, mAddButton);

        // The adapter starts empty and collects rows across pages; the out marker tells it which
        // kind of bill it shows.
        mAdapter = new GoodsStockBillListAdapter(mActivity, new ArrayList<GoodsStockBill>(), STOCK_INVENTORY_IN_OUT);
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        // Tapping a row records an analytics event, then fetches that bill's detail lines before
        // any dialog appears.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BDStatManager.getInstance().event(BaiduEventEnum.STOCK_OUT_CLICK_BILL_DETAIL);
                startQueryGoodsStockBillDetail(mAdapter.getItem(position));
            }
        });
        // The cost header is shown only when cost prices may be shown.
        mStockAmountIndex.setVisibility(CommUtils.isShowCostPrice() ? View.VISIBLE : View.GONE);

        mFilterHintView = new FilterHintView(view);
        // Closing the filter hint sets all four filters back to null, meaning no limit, hides the
        // hint and reloads the list.
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = null;
                mStartDayNumber = null;
                mEndDayNumber = null;
                mArchivePerson = null;
                mFilterHintView.show(false);
                showLoading(false);
                startRefreshData();
            }
        });
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The first page's callback dismisses the loading indicator; the handler list loads in
        // parallel and does not hold up the bill list.
        showLoading(false);
        startQueryUserList();
        startRefreshData();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mFilterButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.STOCK_OUT_CLICK_FILTER);
            showFilterDialog();
        } else if (view == mAddButton) {
            BDStatManager.getInstance().event(BaiduEventEnum.STOCK_OUT_CLICK_ADD);
            doAddButtonClick();
        }
    }

    /**
     * Carries the stock-out setting privilege annotation and opens the shared in/out entry screen
     * with the out marker under KEY_STOCK_INVENTORY_IN_OUT.
     */
    @LoginPrivilege(UserPrivilege2Enum.SETTING_STOCK_OUT)
    private void doAddButtonClick() {
        startActivityForResult(GoodsStockOutInActivity.class, REQUEST_CODE, "KEY_STOCK_INVENTORY_IN_OUT", Integer.valueOf(STOCK_INVENTORY_IN_OUT));
        // The listener is set on the host activity after launch and removes itself on the first
        // result it gets, so one launch triggers at most one reload, and only RESULT_OK under
        // REQUEST_CODE reloads.
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                mActivity.setOnActivityResultListener(null);
                if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    showLoading(false);
                    startRefreshData();
                }
            }
        });
    }

    private void showFilterDialog() {
        // The dialog gets the same list object that startQueryUserList clears and refills in
        // place, so names loaded after startup reach any dialog opened afterwards.
        GoodsStockBillFilterDialog dialog = new GoodsStockBillFilterDialog(mActivity, mUserVoList, STOCK_INVENTORY_IN_OUT);
        dialog.show();
        dialog.setOnFilterListener(new GoodsStockBillFilterDialog.OnFilterListener() {
            @Override
            public void OnFilter(String type, long startDate, long endDate, String archivePerson) {
                mType = type;
                mStartDayNumber = startDate == 0 ? null : TimeUtils.getDate2(startDate);
                mEndDayNumber = endDate == 0 ? null : TimeUtils.getDate2(endDate);
                mArchivePerson = archivePerson;
                // The hint is updated before the reload, so the filter shown matches the request
                // sent.
                updateFilterHintView();
                showLoading(false);
                startRefreshData();
            }
        });
    }

    private void updateFilterHintView() {
        mFilterHintView.show(true);
        // An empty type shows the "all" text, and any other value shows the name looked up by its
        // id; each null field falls back to "-" so the format always gets four values.
        String typeName = CheckUtils.isEmpty(mType) ? ResUtils.getString(R.string.all) : StockBatchRecordTypeEnum.getNameById(mType);
        mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_stock_out_fmt,
                ParseUtils.parseDefault(typeName, "-"),
                ParseUtils.parseDefault(mStartDayNumber, "-"),
                ParseUtils.parseDefault(mEndDayNumber, "-"),
                ParseUtils.parseDefault(mArchivePerson, "-")));
    }

    private void showNoDataView(boolean show) {
        // The list area and the no-data view are swapped, so exactly one of them is visible.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    /**
     * Uses the tapped bill's billID. Loading is dismissed on every outcome, and a response the
     * helper marks unsuccessful shows its message instead of the dialog.
     */
    private void startQueryGoodsStockBillDetail(final GoodsStockBill goodsStockBill) {
        showLoading(false);
        Api.getGoodsStockBillDetailList(StoreCache.getStoreId(), goodsStockBill.billID, new OnApiCallback<GoodsStockBillDetailListRsp>() {
            @Override
            public void onSuccess(GoodsStockBillDetailListRsp rsp) {
                dismissLoading();
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }
                showGoodsStockBillDetailDialog(goodsStockBill, rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showGoodsStockBillDetailDialog(GoodsStockBill bill, List<GoodsStockBillDetail> data) {
        GoodsStockBillDetailDialog dialog = new GoodsStockBillDetailDialog(mActivity, STOCK_INVENTORY_IN_OUT);
        dialog.setTitle(R.string.goods_stock_out_bill);
        dialog.setData(bill, data);
        dialog.show();
    }

    private void startQueryUserList() {
        // Runs queryUserList off the main thread and turns an MException into a failed ResultData,
        // so onPostExecute handles success and failure through one path.
        new AsyncTask<Void, Void, ResultData<List<UserVo>>>() {
            @Override
            protected ResultData<List<UserVo>> doInBackground(Void... params) {
                try {
                    return ResultHelper.successResultData(mUserController.queryUserList());
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            protected void onPostExecute(ResultData<List<UserVo>> result) {
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                // The list is cleared only after a success, so a failure keeps the earlier names.
                // The "all" entry, a UserVo with only UserName set, goes first only when at least
                // one user came back, so an empty result leaves the list empty.
                mUserVoList.clear();
                if (!CheckUtils.isEmpty(result.data)) {
                    UserVo all = new UserVo();
                    all.UserName = ResUtils.getString(R.string.all);
                    mUserVoList.add(all);
                    mUserVoList.addAll(result.data);
                }
            }
        }.execute();
    }

    @Override
    protected void reset() {
        // Zeroing the cursor makes the next request ask for the first page.
        super.reset();
        mLastId = 0;
    }

    @Override
    protected void startLoadMoreData() {
        // Each request sends the cursor, the page size, the out marker and the current filters;
        // the results pile up in the adapter.
        Api.getGoodsStockBillList(StoreCache.getStoreId(), mLastId, mLimit, STOCK_INVENTORY_IN_OUT, mType, mStartDayNumber, mEndDayNumber, mArchivePerson, new OnApiCallback<GoodsStockBillListRsp>() {
            @Override
            public void onSuccess(GoodsStockBillListRsp rsp) {
                dismissLoading();
                // On a failed response, and likewise on a network failure, the page is closed with
                // true as the second argument and the rows already loaded stay.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    return;
                }
                if (!CheckUtils.isEmpty(rsp.data)) {
                    // The last row's id becomes the cursor; for example, a page ending with id 85
                    // makes 85 the cursor for the next request.
                    mLastId = rsp.data.get(rsp.data.size() - 1).id;
                    mAdapter.addAll(rsp.data);
                }
                // The second argument is true only when this page had rows, so an empty page is
                // the one that ends loading; the no-data view appears only when nothing at all was
                // loaded.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
