/*
 * Shows a store's stock movement summary for one day or one month: a paged list of per-goods rows,
 * and above it the totals for the same period. mIsDay and mDayNumber are shared by both requests.
 * filter and resetFilterHintView change them, and then the list is reloaded and the totals are
 * queried again. startLoadMoreData pages through the day or month list by an id cursor and drops
 * rows with no category name. startQueryCollect fills the two totals lines and hides the stock
 * amount from users without the cost-price privilege.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IMenuQueryController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsStockCollect;
import com.norrilio.model.http.entity.GoodsStockCollectRsp;
import com.norrilio.model.http.entity.GoodsStockRecordCollect;
import com.norrilio.model.http.entity.GoodsStockRecordCollectListRsp;
import com.norrilio.ui.adapter.MainFinanceGoodsStockCollectListAdapter;
import com.norrilio.ui.dialog.FilterByMonthAndDayDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 库存汇总Fragment
 */
public class MainFinanceGoodsStockCollectFragment extends BaseLmFragment {

    /**
     * Static join point for this class's constructor, built once when the class loads and passed
     * to AutowiredAspect on each construction.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("MainFinanceGoodsStockCollectFragment.java",
                MainFinanceGoodsStockCollectFragment.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1",
                        "com.norrilio.ui.fragment.finance.MainFinanceGoodsStockCollectFragment", "", "", ""), 55);
    }

    @ViewId(R.id.mFilterButton)
    private View mFilterButton;

    @ViewId(R.id.mStockCollectText)
    private TextView mStockCollectText;

    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;

    /**
     * Selects the day or month endpoints and the adapter's display mode; true by default.
     */
    private boolean mIsDay;

    private long mLastId;
    
    /**
     * Either a day value from getDate2 or a year-month value from getYearMonth2, matching mIsDay;
     * both requests send it unchanged.
     */
    private int mDayNumber;

    @Autowired
    private IMenuQueryController mMenuQueryController;

    private NoDataView mNoDataView;
    
    private FilterHintView mFilterHintView;

    private MainFinanceGoodsStockCollectListAdapter mAdapter;

    public MainFinanceGoodsStockCollectFragment() {
        // 构造时通知AutowiredAspect，以注入@Autowired字段
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Day mode is the default, and setupView and resetFilterHintView set it again.
        mIsDay = true;
    }

    @Override
    public void setupView(View view) {
        mDefaultOffSet = 1;
        mIsDay = true;
        setViewClick(mFilterButton);
        // The period starts as today, matching the day mode set above.
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        mNoDataView = new NoDataView(view);
        setupListView();
        setupFilterHintView(view);
    }
    
    private void setupFilterHintView(View view){
        mFilterHintView = new FilterHintView(view);
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                resetFilterHintView();
                // mIsDay is now true, so the adapter switches back to day rows and both the list
                // and the totals reload for today.
                showDayTabView(mIsDay);
            }
        });
    }
    
    private void resetFilterHintView(){
        mIsDay = true;
        mDayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        mFilterHintView.show(false);
    }

    private void updateFilterHintView(){
        mFilterHintView.show(true);
        // The hint names the mode, and the number it shows is mDayNumber exactly as it is sent to
        // the server.
        int res = mIsDay ? R.string.day_collect : R.string.month_collect;
        String name = ResUtils.getString(res);
        mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_collect_fmt, 
                ParseUtils.parseDefault(name, "-"),
                ParseUtils.parseDefault(String.valueOf(mDayNumber), "-")));
    }
    
    private void setupListView() {
        mAdapter = new MainFinanceGoodsStockCollectListAdapter(mActivity, new ArrayList<GoodsStockRecordCollect>());
        // The adapter is told the mode before it receives any rows.
        mAdapter.setIsDay(mIsDay);
        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The first load uses the day mode and today's date set in setupView.
        showDayTabView(mIsDay);
    }

    private void showDayTabView(boolean showDay) {
        // Updates the adapter's mode, then reloads the list and queries the totals again; the two
        // requests are independent and can complete in either order.
        mAdapter.setIsDay(showDay);
        showLoading(false);
        startRefreshData();
        startQueryCollect();
    }

    @Override
    protected void reset() {
        super.reset();
        // Clears the paging cursor so the next request is sent with a last id of 0.
        mLastId = 0;
    }

    @Override
    protected void startLoadMoreData() {
        // One callback serves whichever of the day or month list requests is chosen below.
        OnApiCallback<GoodsStockRecordCollectListRsp> callback = new OnApiCallback<GoodsStockRecordCollectListRsp>() {

            @Override
            public void onSuccess(GoodsStockRecordCollectListRsp rsp) {
                dismissLoading();
                if (ResultHelper.isSuccess(rsp)) {
                    // The cursor and the more-data check use the server page as returned, while
                    // rsp.data is then filtered in place so the adapter gets no uncategorised rows.
                    int pageSize = CheckUtils.isEmpty(rsp.data) ? 0 : rsp.data.size();
                    if (pageSize > 0) {
                        mLastId = rsp.data.get(pageSize - 1).id;
                    }
                    removeEmptyCategoryGoods(rsp.data);
                    if (!CheckUtils.isEmpty(rsp.data)) {
                        mAdapter.addAll(rsp.data);
                    }
                    // addOffset runs once for each successful response, even when the page is
                    // empty.
                    addOffset();
                    // With mLimit 20 and a full page of 20 rows of which 3 lack a category, the
                    // cursor takes the 20th row's id, the adapter gets 17 rows, and canLoadMore is
                    // true because 20 equals mLimit; a page of 12 rows ends paging.
                    boolean canLoadMore = pageSize == mLimit;
                    // The first argument reflects whether the raw page is empty, not whether the
                    // adapter is.
                    mLoadMoreContainer.loadMoreFinish(pageSize == 0, canLoadMore);
                    showNoDataView(mAdapter.isEmpty());
                } else {
                    ToastUtils.show(rsp.message);
                    // On a failed result both arguments are true, leaving more loading enabled.
                    mLoadMoreContainer.loadMoreFinish(true, true);
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(true, true);
            }


        };
        
        // The same cursor and page size go to whichever endpoint matches the current mode.
        if (mIsDay) {
            Api.getGoodsStockRecordDayCollect(StoreCache.getStoreId(), mDayNumber, mLastId, mLimit, callback);
        } else {
            Api.getGoodsStockRecordMonthCollect(StoreCache.getStoreId(), mDayNumber, mLastId, mLimit, callback);
        }

    }

    /**
     * Removes in place the rows whose menuTypeName is empty; null or empty input is left as it is.
     */
    private void removeEmptyCategoryGoods(List<GoodsStockRecordCollect> data) {
        if (CheckUtils.isEmpty(data)) {
            return;
        }
        // 类别名为空的商品则去除
        List<GoodsStockRecordCollect> removeList = Lists.newArrayList();
        for (GoodsStockRecordCollect collect : data) {
            if (CheckUtils.isEmpty(collect.menuTypeName)) {
                removeList.add(collect);
            }
        }
        data.removeAll(removeList);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mFilterButton) {
            showFilterDialog();
        }
    }

    private void showFilterDialog() {
        FilterByMonthAndDayDialog dialog = new FilterByMonthAndDayDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setRightButton(R.string.finish);
        dialog.setOnFilterListener(new FilterByMonthAndDayDialog.OnFilterListener() {

            @Override
            public void OnFilter(boolean isDay, long date) {
                // The adapter mode is switched before filter reloads, and the hint is updated
                // afterwards, so it reads the new mode and date.
                mAdapter.setIsDay(isDay);
                filter(isDay, date);
                updateFilterHintView();
            }
        }).show();
    }

    private void filter(boolean isDay, long date) {
        mIsDay = isDay;
        // A day filter stores getDate2 of the picked date, while a month filter keeps only its
        // year-month, so one field feeds both endpoints.
        mDayNumber = ParseUtils.parseInt(isDay ? TimeUtils.getDate2(date) : TimeUtils.getYearMonth2(date));
        
        showLoading(false);
        startRefreshData();
        startQueryCollect();
    }

    private void showNoDataView(boolean isShow) {
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    private void startQueryCollect() {
        // The totals are zeroed first so figures from the previous period don't remain while the
        // new request runs or if it fails.
        resetCollectText();
        OnApiCallback<GoodsStockCollectRsp> callback = new OnApiCallback<GoodsStockCollectRsp>() {

            @Override
            public void onSuccess(GoodsStockCollectRsp rsp) {

                // Loading is not dismissed here; the list request's callback handles that.
                if (ResultHelper.isFailed(rsp)) {
                    ToastUtils.show(rsp.message);
                    return;
                }

                updateCollectText(rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        };
        if (mIsDay) {
            Api.getGoodsStockDayCollect(StoreCache.getStoreId(), mDayNumber, callback);
        } else {
            Api.getGoodsStockMonthCollect(StoreCache.getStoreId(), mDayNumber, callback);
        }
    }

    private void resetCollectText() {
        mStockCollectText.setText(ResUtils.getString(R.string.stock_collect_format2, 0, 0, 0, 0, 0, 0));
        mTotalCollectText.setText(ResUtils.getString(R.string.total_collect_format, 0, 0));
    }

    private void updateCollectText(GoodsStockCollect collect) {
        // Null data leaves the zeroed text from resetCollectText.
        if (collect == null) {
            return;
        }
        // Each figure goes through parseDouble and is passed in the order in, cancel, sales, loss,
        // inventory profit, inventory loss.
        mStockCollectText.setText(ResUtils.getString(R.string.stock_collect_format2,
                ParseUtils.parseDouble(collect.inNumber),
                ParseUtils.parseDouble(collect.cancelNumber),
                ParseUtils.parseDouble(collect.salesNumber),
                ParseUtils.parseDouble(collect.lossNumber),
                ParseUtils.parseDouble(collect.inventoryProfit),
                ParseUtils.parseDouble(collect.inventoryLoss)));
        mTotalCollectText.setText(ResUtils.getString(R.string.total_collect_format,
                ParseUtils.parseDouble(collect.totalStockNumber),
                ParseUtils.parseDouble(collect.totalStockAmount)));
        // Without the cost-price privilege the line is written again with "**" in place of the
        // stock amount, overwriting the amount set just above.
        if(!LoginManager.getInstance().hasLookCostPricePrivilege()){
        	mTotalCollectText.setText(ResUtils.getString(R.string.total_collect_format,
                    ParseUtils.parseDouble(collect.totalStockNumber),"**"));
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_goods_stock_collect;
    }
}
