/*
 * Shows a store's stock in and out records for one month, optionally narrowed to one record type.
 * setupView builds the list, adapter and filter hint, and onSetupViewFinish starts the first load.
 * Both the filter dialog and the hint's close button change mType and mNumber, update the title,
 * then reload the list. startLoadMoreData sends the store id, the mLastId cursor, the page size,
 * the type and the month, then appends each returned page to the adapter and moves the cursor to
 * that page's last row.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.GoodsStockRecordListRsp;
import com.norrilio.ui.adapter.GoodsStockChangeDetailListAdapter;
import com.norrilio.ui.dialog.GoodsStockBatchRecordDetailFilterDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.FilterHintView;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 出入库明细Fragment
 */
public class MainFinanceGoodsStockChangeDetailFragment extends BaseLmFragment {

    /**
     * Static join point for this class's constructor, built once when the class loads and passed
     * to AutowiredAspect on each construction.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("MainFinanceGoodsStockChangeDetailFragment.java",
                MainFinanceGoodsStockChangeDetailFragment.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1",
                        "com.norrilio.ui.fragment.finance.MainFinanceGoodsStockChangeDetailFragment", "", "", ""), 36);
    }

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;

    @ViewId(R.id.mFilterButton)
    private View mFilterButton;

    @ViewId(R.id.mCostPriceIndex)
    private View mCostPriceIndex;
    
    /**
     * Paging cursor holding the id of the last record received, sent with the next request; it is
     * 0 after reset.
     */
    private long mLastId;

    /**
     * Record type id used as a filter, null when no type is chosen.
     */
    private String mType;
    
    // 筛选的年月
    private int mNumber;

    private GoodsStockChangeDetailListAdapter mAdapter;

    private NoDataView mNoDataView;
    
    private FilterHintView mFilterHintView;

    public MainFinanceGoodsStockChangeDetailFragment() {
        // 构造时通知AutowiredAspect
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void setupView(View view) {
        mDefaultOffSet = 1;
        // Defaults the month filter to the current month; updateTitleText below reads it, so this
        // must come first.
        mNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        mNoDataView = new NoDataView(view);
        setViewClick(mFilterButton);
        mAdapter = new GoodsStockChangeDetailListAdapter(mActivity, new ArrayList<StoreGoodsStockBatchRecord>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        updateTitleText();
        setupFilterHintView(view);
        // The cost-price column header appears only when profit display is on and the logged-in
        // user may see cost prices; otherwise it keeps the layout's visibility.
        if(CommUtils.isShowProfit()&&LoginManager.getInstance().hasLookCostPricePrivilege()){
        	mCostPriceIndex.setVisibility(View.VISIBLE);
        }
    }

    private void setupFilterHintView(View view){
        mFilterHintView = new FilterHintView(view);
        mFilterHintView.mFilterCloseButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                // Clearing the filter restores the current month with no type before the list
                // reloads.
                resetFilterHintView();
                showLoading(false);
                startRefreshData();
            }
        });
    }

    private void resetFilterHintView(){
        mType = null;
        mNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        updateTitleText();
        mFilterHintView.show(false);
    }

    private void updateFilterHintView(){
        mFilterHintView.show(true);
        // An unset type passes an empty name, with "-" given to parseDefault as the fallback text.
        String name = CheckUtils.isEmpty(mType)?"":StockBatchRecordTypeEnum.getNameById(mType);
        mFilterHintView.setHtmlText(ResUtils.getString(R.string.filter_collect_fmt, 
                ParseUtils.parseDefault(name, "-"),
                ParseUtils.parseDefault(String.valueOf(mNumber), "-")));
    }
    
    private void updateTitleText(){
        // mNumber is only assigned from the year-month "2" helpers and is read back here with
        // YEAR_MONTH2, so both sides must keep the same layout.
        String month = TimeUtils.getMonth(String.valueOf(mNumber), TimeUtils.SimpleDateFormatEnum.YEAR_MONTH2);
        mTitleText.setText(ResUtils.getString(R.string.goods_stock_change_detail)
                +ResUtils.getString(R.string.month_format, month));
    }
    
    @Override
    protected void onViewClick(View view) {
        if (view == mFilterButton) {
            showFilterDialog();
        }
    }

    private void showNoDataView(boolean isShow){
        // The list container is hidden whenever the no-data view is shown, and the other way
        // round.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }
    
    private void showFilterDialog() {
        GoodsStockBatchRecordDetailFilterDialog dialog = new GoodsStockBatchRecordDetailFilterDialog(mActivity);
        dialog.show();
        dialog.setOnFilterListener(new GoodsStockBatchRecordDetailFilterDialog.OnFilterListener() {
            
            @Override
            public void OnFilter(String type, long date) {
                mType = type;
                // The picked date is reduced to its year-month, so any day part is dropped from
                // the filter.
                mNumber = ParseUtils.parseInt(TimeUtils.getYearMonth2(date));
                updateTitleText();
                updateFilterHintView();
                
                // 刷新
                showLoading(false);
                startRefreshData();
            }
        });
    }

    @Override
    protected void reset() {
        super.reset();
        // Clears the paging cursor so the next request is sent with a last id of 0 instead of
        // continuing the old list.
        mLastId = 0;
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();
        // The first load always runs with no type filter and the month set in setupView.
        mType = null;
        showLoading(false);
        startRefreshData();
    }

    @Override
    protected void startLoadMoreData() {
        Api.getGoodsStockBatchRecordList(StoreCache.getStoreId(), mLastId, mLimit,
                mType, mNumber, new OnApiCallback<GoodsStockRecordListRsp>() {

                    @Override
                    public void onSuccess(GoodsStockRecordListRsp rsp) {
                        dismissLoading();
                        
                        // On a failed result the message is shown and the list is left unchanged.
                        if (ResultHelper.isFailed(rsp)) {
                            ToastUtils.show(rsp.message);
                            return;
                        }

                        if (!CheckUtils.isEmpty(rsp.data)) {
                            // The cursor moves to the id of this page's last row; if that row has
                            // id 90, the next request sends 90.
                            mLastId = rsp.data.get(rsp.data.size() - 1).id;
                            mAdapter.addAll(rsp.data);
                        }
                        // Paging continues after any non-empty page and stops only when a page
                        // comes back empty, so a short page still leads to one more request.
                        boolean canLoadMore = !CheckUtils.isEmpty(rsp.data);
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), canLoadMore);
                        showNoDataView(mAdapter.isEmpty());
                    }

                    @Override
                    public void onFailed(MException e) {
                        dismissLoading();
                        ToastUtils.show(e.getMessage());
                        // After a network failure more loading stays enabled, and mLastId is
                        // unchanged, so a later load-more request repeats the same cursor.
                        mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                    }
                });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_goods_stock_change_detail;
    }
}
