/*
 * Shows a paged list of supplier bills for the current store, with a summary of quantity and
 * amount, both narrowed by an optional start time, end time and supplier. setupView fixes the bill
 * type from getType(), clears the filter and then starts the first page load and the summary
 * query. Setting a filter, clearing it or returning from a successful add writes the shared fields
 * mStartTime, mEndTime and mSupplier through updateFilterView. Each of these events then reruns
 * both queries with those fields. Tapping a row fetches that bill's full detail from the server
 * and shows it in a dialog. Subclasses override getType() and getContentViewRes(), and the type
 * decides the list query, the summary text and the entry type sent to the add screen.
 */
package com.norrilio.ui.fragment.purchasemanage;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.SupplierBillTypeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PurchaseCollect;
import com.norrilio.model.http.entity.StockSupplierBill;
import com.norrilio.ui.activity.GoodsStockOutInActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.PurchaseBillListAdapter;
import com.norrilio.ui.dialog.PurchaseBillFilterDialog;
import com.norrilio.ui.dialog.SupplierBillDetailDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseStockInFragment extends BaseLmFragment {

    /**
     * Checked in the result listener so that only the add screen's result triggers a reload.
     */
    private static final int REQUEST_CODE_ADD = 1005;

    @ViewId(R.id.mAddButton) private View mAddButton;
    @ViewId(R.id.mFilterButton) private View mFilterButton;
    @ViewId(R.id.mFilterText) private TextView mFilterText;
    @ViewId(R.id.mFilterCloseButton) private View mFilterCloseButton;
    @ViewId(R.id.mFilterLayout) private View mFilterLayout;

    /**
     * Overwritten in setupView with getType(), so subclasses change behaviour by overriding
     * getType rather than by touching this field.
     */
    private SupplierBillTypeEnum mTypeEnum = SupplierBillTypeEnum.IN;
    /**
     * Null means no bound on that side; the fields are only set through updateFilterView, which
     * maps a time of 0 to null.
     */
    private Long mStartTime, mEndTime;
    private StoreStockSupplier mSupplier;
    private NoDataView mNoDataView;
    private TipsView mTipsView;

    /**
     * Hook for subclasses, read once in setupView; the return-bill fragment answers BACK here.
     */
    public SupplierBillTypeEnum getType() {
        return SupplierBillTypeEnum.IN;
    }

    @Override
    public void setupView(View contentView) {
        // Must happen before any query below, since the list, the summary and the add button all
        // use mTypeEnum.
        mTypeEnum = getType();
        // default 1
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(contentView);
        mTipsView = new TipsView(contentView);
        setViewClick(mAddButton, mFilterButton, mFilterCloseButton);
        mAdapter = new PurchaseBillListAdapter(mActivity, new ArrayList<StockSupplierBill>());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        // Only the row's id is used; the dialog shows the detail fetched by
        // startQueryBillDetailData, not the list item itself.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StockSupplierBill data = (StockSupplierBill) mAdapter.getItem(i);
                startQueryBillDetailData(data);
            }
        });
        // Passing zeros and null leaves all three filter fields null and hides the filter bar
        // before the first queries run.
        updateFilterView(0, 0, null);
        // The list and the summary are requested separately and finish independently; only the
        // list callback dismisses the loading indicator.
        showLoading();
        startRefreshData();
        startQueryCollectData();
    }

    /**
     * Asks the API for a single bill by store id and bill id. A failed result or an error
     * dismisses the loading and shows the message as a toast; success opens the detail dialog.
     */
    private void startQueryBillDetailData(StockSupplierBill bill) {
        // show loading
        showLoading(false);
        Api.getSupplierBillDetail(StoreCache.getStoreId(), bill.id, new OnApiCallback<ResultData<StockSupplierBill>>() {
            @Override
            public void onSuccess(ResultData<StockSupplierBill> data) {
                // dismiss loading
                dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                // show detail dialog
                showBillDetailDialog(data.data);
            }

            @Override
            public void onFailed(MException ex) {
                // dismiss loading
                dismissLoading();
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    private void showBillDetailDialog(StockSupplierBill bill) {
        // show bill detail dialog
        SupplierBillDetailDialog dialog = new SupplierBillDetailDialog(mActivity);
        // The title follows the fetched bill's own type: the IN id gives the stock-in title, and
        // any other type gives the return title.
        dialog.setTitle(CheckUtils.isEquals(bill.type, SupplierBillTypeEnum.IN.getId()) ? R.string.purchase_in_bill_detail : R.string.purchase_back_bill_detail);
        dialog.setData(bill);
        dialog.show();
    }

    private void showNoDataView(boolean show) {
        // The list and the empty view are always shown as opposites.
        mListViewLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mNoDataView.show(show);
    }

    /**
     * With null data, quantity and amount both show as 0. Without the cost-price privilege, the
     * amount is replaced by "***" while the quantity still shows.
     */
    private void updateCollectView(PurchaseCollect data) {
        double number = 0.0, price = 0.0;
        if (data != null) {
            number = data.menuNumber;
            price = data.menuAmount;
        }
        String numberText = ParseUtils.parseDouble(number);
        String priceText = ParseUtils.decimal2(price);
        priceText = !LoginManager.getInstance().hasLookCostPricePrivilege() ? "***" : priceText;
        mTipsView.show(true);
        // Any type other than IN uses the return summary format.
        mTipsView.setText(ResUtils.getString(mTypeEnum == SupplierBillTypeEnum.IN ? R.string.purchase_stock_in_collect_format : R.string.purchase_stock_back_collect_format, numberText, priceText));
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mAddButton) {
            doAddClick();
            return;
        }
        if (view == mFilterButton) {
            doFilterClick();
            return;
        }
        if (view == mFilterCloseButton) {
            doFilterCloseClick();
            return;
        }
    }

    private void doAddClick() {
        // IN maps to 4 and any other type to 5; the value goes to the add screen under
        // KEY_STOCK_INVENTORY_IN_OUT.
        int type = mTypeEnum == SupplierBillTypeEnum.IN ? 4 : 5;
        startActivityForResult(GoodsStockOutInActivity.class, REQUEST_CODE_ADD, "KEY_STOCK_INVENTORY_IN_OUT", type);

        // The listener is registered on the activity after the launch and handles a single result.
        setupActivityResultListener();
    }

    protected void setupActivityResultListener(){
        mActivity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Unregisters itself first, so it reacts to only one result and later activity
                // results are not routed here.
                mActivity.setOnActivityResultListener(null);
                // Only a successful add reloads the list and summary; a cancelled add keeps the
                // current data.
                if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
                    // show loading
                    showLoading(false);
                    startRefreshData();
                    startQueryCollectData();
                }
            }
        });
    }

    /**
     * Drops every filter and reloads both queries unfiltered.
     */
    private void doFilterCloseClick() {
        updateFilterView(0, 0, null);
        // show loading
        showLoading(false);
        startRefreshData();
        startQueryCollectData();
    }

    /**
     * A time of 0 passed back by the dialog is treated as unset by updateFilterView.
     */
    private void doFilterClick() {
        PurchaseBillFilterDialog dialog = new PurchaseBillFilterDialog(mActivity);
        dialog.setTitle(R.string.filter);
        dialog.setOnFilterListener(new PurchaseBillFilterDialog.OnFilterListener() {
            @Override
            public void OnFilter(long startTime, long endTime, StoreStockSupplier supplier) {
                updateFilterView(startTime, endTime, supplier);
                // show loading
                showLoading(false);
                startRefreshData();
                startQueryCollectData();
            }
        }).show();
    }

    /**
     * Stores the filter and shows the filter bar when at least one of start, end or supplier is
     * set. Example: start 0, end set and no supplier makes the bar visible, with "-" for the start
     * time and for the supplier.
     */
    private void updateFilterView(long startTime, long endTime, StoreStockSupplier supplier) {
        mStartTime = startTime == 0 ? null : startTime;
        mEndTime = endTime == 0 ? null : endTime;
        mSupplier = supplier;

        if (mStartTime != null || mEndTime != null || mSupplier != null) {
            mFilterLayout.setVisibility(View.VISIBLE);
            // Builds the text from the raw longs; the zero test matches the null mapping above, so
            // an unset bound reads "-".
            String timeText = ResUtils.getString(R.string.business_hours_format,
                    startTime == 0 ? "-" : TimeUtils.getDateTimeNoSec(startTime),
                    endTime == 0 ? "-" : TimeUtils.getDateTimeNoSec(endTime));
            // Only the supplier's short name is shown in the filter bar.
            String supplierText = supplier == null ? "-" : supplier.shortName;
            mFilterText.setText(Html.fromHtml(ResUtils.getString(R.string.purchase_bill_filter_format, supplierText, timeText)));
        } else {
            mFilterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one page at mOffSet and mLimit. The filter fields become full date-time strings and
     * a supplier id, and a null means that criterion is not sent.
     */
    @Override
    protected void startLoadMoreData() {
        String startTime = mStartTime == null ? null : TimeUtils.getDateTime(mStartTime);
        String endTime = mEndTime == null ? null : TimeUtils.getDateTime(mEndTime);
        Integer supplierId = mSupplier == null ? null : mSupplier.supplierId;

        Api.getSupplierBillList(StoreCache.getStoreId(), supplierId, mTypeEnum.getId(), null, startTime, endTime, mOffSet, mLimit, new OnApiCallback<ResultData<List<StockSupplierBill>>>() {
            @Override
            public void onSuccess(ResultData<List<StockSupplierBill>> data) {
                // dismiss loading
                dismissLoading();
                // A failed result returns before addOffset and loadMoreFinish, so the offset is
                // not advanced.
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                // add data
                if (!CheckUtils.isEmpty(data.data))
                    mAdapter.addAll(data.data);
                // add offset
                addOffset();
                // Reports more data whenever this page was non-empty, so paging stops only after a
                // request comes back empty.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(data.data));

                // The empty view depends on everything loaded so far, not just this page.
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException ex) {
                // dismiss loading
                dismissLoading();
                ToastUtils.show(ex.getMessage());
                // On an error, passes true as for a non-empty page, so loading more stays
                // available.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }

    /**
     * Requests totals with the same filter conversion as the list. Success updates the view
     * without checking the result status, and a null payload shows zeros.
     */
    private void startQueryCollectData() {
        String startTime = mStartTime == null ? null : TimeUtils.getDateTime(mStartTime);
        String endTime = mEndTime == null ? null : TimeUtils.getDateTime(mEndTime);
        Integer supplierId = mSupplier == null ? null : mSupplier.supplierId;

        Api.getSupplierPurchaseCollect(StoreCache.getStoreId(), supplierId,
                mTypeEnum.getId(), startTime, endTime, new OnApiCallback<ResultData<PurchaseCollect>>() {
                    @Override
                    public void onSuccess(ResultData<PurchaseCollect> data) {
                        updateCollectView(data.data);
                    }

                    @Override
                    public void onFailed(MException ex) {
                        ToastUtils.show(ex.getMessage());
                    }
                });
    }

    @Override
    public int getContentViewRes() {
        // The return-bill subclass overrides this with its own layout.
        return R.layout.fragment_purchase_stock_in;
    }
}
