/*
 * Lists a store's retail self-service orders and lets a row be cancelled. Each onResume hides the
 * no-data layout, shows the loader and refreshes the list. startLoadMoreData then fetches pages by
 * offset and limit, appends them to the inherited adapter and switches between the list and the
 * no-data layout. A cancel goes from the row's child click through a confirm dialog to the
 * mallCancel request; on success, only that row's state changes in place, with no reload.
 */
package com.norrilio.ui.fragment.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.ui.adapter.QrDishesOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 零售自主下单界面
 */
public class MainFinanceRetailSelfOrderFragment extends BaseLmFragment {
    // 构造函数的切点，供 AutowiredAspect 使用
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("MainFinanceRetailSelfOrderFragment.java",
                MainFinanceRetailSelfOrderFragment.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.finance.MainFinanceRetailSelfOrderFragment", "",
                        "", ""), 33);
    }

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mNoDataLayout)
    private View mNoDataLayout;

    /**
     * Passes this constructor's join point to AutowiredAspect; the static part is built once, in
     * the static block.
     */
    public MainFinanceRetailSelfOrderFragment() {
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_finance_retail_self_order;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupView(View contentView) {
        setupListView();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the query runs in onResume, the list reloads every time the fragment comes back
        // to the front, not only when it is first shown.
        startQueryData();
    }

    private void startQueryData() {
        showLoading(false);

        // The no-data layout is hidden while the request is pending; startLoadMoreData shows it
        // again only if the loaded list is empty.
        mNoDataLayout.setVisibility(View.GONE);
        startRefreshData();
    }


    private void setupListView() {
        // Row spacing comes from the qr_dishes_divider_height dimension.
        int height = getResources().getDimensionPixelSize(R.dimen.qr_dishes_divider_height);
        mListView.setDividerHeight(height);

        ArrayList<QrDishesOrderVo> dataList = Lists.newArrayList();
        final QrDishesOrderListAdapter adapter = new QrDishesOrderListAdapter(mActivity, dataList);
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int resId) {
                // The item is looked up for every child click, but only resId 2 is handled; any
                // other child click does nothing.
                QrDishesOrderVo qrOrderBill = adapter.getItem(position);
                switch (resId) {
                    // 点击取消按钮
                    case 2:
                        doItemCancelClick(qrOrderBill);
                        break;
                }
            }
        });
        adapter.setIsRetailSelfOrder(true);

        // 拉到底部加载更多
        setAutoLoadMore(true);
        setAdapter(adapter);
    }

    private void doItemCancelClick(final QrDishesOrderVo qrOrderBill) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_cancel_bill);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The order is cancelled only through the right button; no listener is set on the left
        // button here.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCancelOrder(qrOrderBill);
            }
        }).show();
    }

    private void startCancelOrder(final QrDishesOrderVo qrOrderBill) {
        showLoading(false);

        int storeId = StoreCache.getStoreId();
        // The request carries the row's orderId, no remark, and the logged-in user's ID as the
        // cancelling user.
        String orderId = qrOrderBill.orderId;
        String remark = null;
        String cancelUser = LoginManager.getInstance().getUserID();
        Api.mallCancel(storeId, orderId, remark, cancelUser, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                ToastUtils.show(R.string.operate_success);

                // 设置为状态已取消
                qrOrderBill.qrDishesState = 4;
                // Changing the state on the existing item and notifying the adapter redraws the
                // row without another network request, so the loaded pages and the offset stay as
                // they were.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        int storeID = StoreCache.getStoreId();
        Api.getRetailSelfOrderList(storeID, mOffSet, mLimit, new OnApiCallback<ResultData<List<QrDishesOrderVo>>>() {
            @Override
            public void onSuccess(ResultData<List<QrDishesOrderVo>> res) {
                dismissLoading();

                // The offset advances before rows are appended, even when the page is empty.
                addOffset();
                if (!CheckUtils.isEmpty(res.data)) {
                    mAdapter.addAll(res.data);
                }

                final boolean isEmptyData = CheckUtils.isEmpty(res.data);
                // With mLimit 20, a page of exactly 20 rows means another may follow. Fewer rows,
                // or null or empty data, finish loading with the first flag true.
                final boolean hasMore = !isEmptyData && (res.data.size() == mLimit);
                mLoadMoreContainer.loadMoreFinish(!hasMore, hasMore);

                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // On failure, the first flag is true only when nothing has been loaded yet. The
                // empty state is then checked again, so a failed first load shows the no-data
                // layout.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    private void showNoDataView(boolean isShow) {
        // When the list is empty, the whole load-more container is hidden as well, not just the
        // list.
        mNoDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLoadMoreContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }


}
