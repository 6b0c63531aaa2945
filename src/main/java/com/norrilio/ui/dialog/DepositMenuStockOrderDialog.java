/*
 * Shows, in a panel on the right, a paged list of deposit orders for one menu item and price code
 * from the deposit stock. setData must come before show, because show begins a refresh and
 * startLoadMoreData reads mData's menuId and menuUnitPriceCode. Each page request uses the base
 * list's offset and limit, adds the rows to the adapter, moves the offset forward and tells the
 * load-more container what happened. Tapping an order's child view with id 1 opens the quantity
 * change record screen for that order.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.DepositMenuStock;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.ui.activity.DepositNumberChangeRecordActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.DepositOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleLmDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：押金商品余额订单详情
 */
public class DepositMenuStockOrderDialog extends TitleLmDialog {

    private NoDataView mNoDataView;

    private DepositMenuStock mData;

    public DepositMenuStockOrderDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());

        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton);

        // This panel is read-only, so the OK button is hidden and only the back button is wired.
        mOkButton.setVisibility(View.GONE);
        // Sets the base list's starting offset to 1 for this list's requests.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mFindView);
        final DepositOrderListAdapter adapter = new DepositOrderListAdapter(mActivity, new ArrayList<DepositOrder>());
        adapter.setShowStockOrder(true);
        setAutoLoadMore(true);
        setAdapter(adapter);
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View child, int position, int childResId) {
                DepositOrder data = adapter.getItem(position);
                // Only child id 1 triggers an action; clicks on any other child view are ignored.
                if (childResId == 1) {
                    // The chosen order is passed to the record screen under the "KEY_BILL" extra.
                    mActivity.startActivity(DepositNumberChangeRecordActivity.class, "KEY_BILL", data);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mBackButton) {
            dismiss();
        }
    }

    /**
     * 设置数据
     */
    public void setData(DepositMenuStock data) {
        mData = data;
    }

    @Override
    public void show() {
        super.show();
        // The loading indicator is turned on before the refresh; startLoadMoreData turns it off in
        // both its success and failure callbacks.
        mActivity.showLoading(false);

        startRefreshData();
    }

    private void showNoDataView(boolean isEmpty) {
        mNoDataView.show(isEmpty);
        mListViewLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_deposit_menu_stock_order;
    }

    @Override
    protected void startLoadMoreData() {
        Api.getDepositMenuStockOrderList(StoreCache.getStoreId(), mData.menuId, mData.menuUnitPriceCode, mOffSet, mLimit, new OnApiCallback<ResultData<List<DepositOrder>>>() {
            @Override
            public void onSuccess(ResultData<List<DepositOrder>> rsp) {
                mActivity.dismissLoading();
                // On a business failure no rows are added and the offset is not moved, so the next
                // load asks for the same page again.
                if (!ResultHelper.isSuccess(rsp)) {
                    ToastUtils.show(rsp.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }

                if (!CheckUtils.isEmpty(rsp.data)) {
                    mAdapter.addAll(rsp.data);
                }

                // The offset moves even when the page is empty; the second argument to
                // loadMoreFinish is false exactly when this page had no rows.
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(rsp.data));
                // The empty view depends on all rows gathered so far, not only this page, so an
                // empty later page keeps the list on screen.
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException exception) {
                mActivity.dismissLoading();
                ToastUtils.show(exception.getMessage());
                // A network failure leaves the offset and the empty view as they were, and rows
                // already loaded stay visible.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
