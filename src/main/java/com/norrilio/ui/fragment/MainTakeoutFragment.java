/*
 * Shows takeout orders in six tabs plus a keyword search, and runs per-order actions from the list
 * rows. Tab clicks and the search dialog both go through selectQueryType, which stores the active
 * query in mQueryType, copies it into the adapter and starts a refresh. startLoadMoreData then
 * pages through the matching orders, and after each page startQueryNewCount refreshes the tab
 * badges. Row actions funnel through startOrderOperation, which runs one controller call off the
 * main thread and refreshes the list on success. Order-change events from the event bus arrive on
 * the main thread and also trigger a refresh.
 */
package com.norrilio.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.ITakeoutOrderController;
import com.norrilio.controller.entity.TakeoutNewCountData;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.TakeoutOrderChangeEvent;
import com.norrilio.ui.adapter.TakeoutOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.EditDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 外卖订单：新订单、待出餐、进行中、退款、已完成、已取消，以及接单、出餐、配送、退款处理和打印
 */
public class MainTakeoutFragment extends BaseLmFragment {

    /**
     * 订单查询类型，与 ITakeoutOrderController.getTakeoutOrderList 一致
     */
    private static final int QUERY_NEW = 1;
    private static final int QUERY_NOT_MAKE_MEAL = 8;
    private static final int QUERY_GOING = 4;
    private static final int QUERY_REFUND = 3;
    private static final int QUERY_FINISH = 5;
    private static final int QUERY_CANCEL = 6;
    /**
     * 按关键字搜索
     */
    private static final int QUERY_SEARCH = 0;

    @Autowired
    private ITakeoutOrderController mTakeoutOrderController;
    @Autowired
    private IPrintController mPrintController;

    @ViewId(R.id.mSearchButton)
    private View mSearchButton;
    @ViewId(R.id.mNoDataLayout)
    private View mNoDataLayout;

    /**
     * One entry per tab, built in setupView in layout order. Index i pairs with mTabQueryTypes[i]
     * for clicks, while startQueryNewCount writes badge counts by fixed indexes 0 to 5.
     */
    private TabItemView[] mTabItemViews;
    /**
     * Query type for each tab, parallel to mTabItemViews: the first tab runs QUERY_NEW (1), the
     * second QUERY_NOT_MAKE_MEAL (8), and so on. Reordering this array changes which query a tab
     * runs but not which count its badge receives.
     */
    private int[] mTabQueryTypes = new int[]{QUERY_NEW, QUERY_NOT_MAKE_MEAL, QUERY_GOING, QUERY_REFUND, QUERY_FINISH, QUERY_CANCEL};
    /**
     * Active query. QUERY_SEARCH (0) means mSearchText is queried instead of a status.
     * startLoadMoreData captures it at request time and compares it again when the result arrives.
     */
    private int mQueryType = QUERY_NEW;
    /**
     * Last keyword written by the search dialog. Only read while mQueryType is QUERY_SEARCH.
     */
    private String mSearchText;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_takeout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so order-change events reach this fragment only
        // between the two calls.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void setupView(View rootView) {
        // The adapter must exist before selectQueryType, called at the end of this method, casts
        // mAdapter and sets its query type.
        setupListView();
        mTabItemViews = new TabItemView[]{
                new TabItemView(findViewById(R.id.mTabItem1Layout), (TextView) findViewById(R.id.mTabItem1Text), (TextView) findViewById(R.id.mTabItem1DotText)),
                new TabItemView(findViewById(R.id.mTabItem2Layout), (TextView) findViewById(R.id.mTabItem2Text), (TextView) findViewById(R.id.mTabItem2DotText)),
                new TabItemView(findViewById(R.id.mTabItem3Layout), (TextView) findViewById(R.id.mTabItem3Text), (TextView) findViewById(R.id.mTabItem3DotText)),
                new TabItemView(findViewById(R.id.mTabItem4Layout), (TextView) findViewById(R.id.mTabItem4Text), (TextView) findViewById(R.id.mTabItem4DotText)),
                new TabItemView(findViewById(R.id.mTabItem5Layout), (TextView) findViewById(R.id.mTabItem5Text), (TextView) findViewById(R.id.mTabItem5DotText)),
                new TabItemView(findViewById(R.id.mTabItem6Layout), (TextView) findViewById(R.id.mTabItem6Text), (TextView) findViewById(R.id.mTabItem6DotText))};
        // The search button and every tab layout report to onViewClick, which tells them apart by
        // identity.
        setViewClick(mSearchButton);
        for (TabItemView tabItemView : mTabItemViews) {
            setViewClick(tabItemView.mTabItemLayout);
        }
        // Opens on the new-orders tab; this call also runs the first load.
        selectQueryType(QUERY_NEW);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakeoutOrderChangeEvent(TakeoutOrderChangeEvent event) {
        // Any order change reloads whatever query is currently selected, including a search.
        startRefreshData();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mSearchButton) {
            showSearchDialog();
            return;
        }
        // A click on the i-th tab layout selects mTabQueryTypes[i]; views that match no tab do
        // nothing.
        for (int i = 0; i < mTabItemViews.length; i++) {
            if (v == mTabItemViews[i].mTabItemLayout) {
                selectQueryType(mTabQueryTypes[i]);
            }
        }
    }

    /**
     * Selecting a type highlights only the tab whose query type equals it. For QUERY_SEARCH (0) no
     * tab matches, so all tabs appear unselected during a search. The adapter's own mQueryType
     * field receives the same value before the reload.
     */
    private void selectQueryType(int queryType) {
        mQueryType = queryType;
        for (int i = 0; i < mTabItemViews.length; i++) {
            mTabItemViews[i].select(mTabQueryTypes[i] == queryType);
        }
        ((TakeoutOrderListAdapter) mAdapter).mQueryType = queryType;
        // Loading is shown and the empty view hidden before the refresh starts. startLoadMoreData
        // dismisses the loading when its page arrives, including a page it then discards.
        showLoading(false);
        mNoDataLayout.setVisibility(View.GONE);
        startRefreshData();
        // 查看已取消的订单后，用户取消的订单记为已读
        if (queryType == QUERY_CANCEL) {
            startUpdateUserCancelOrderHasRead();
        }
    }

    private void showSearchDialog() {
        // The keyword is read when the right button is clicked, not while typing.
        final EditDialog dialog = new EditDialog(mActivity);
        dialog.setTitle(R.string.search);
        dialog.setEditTextHint(R.string.takeout_search_hint);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText = dialog.getEditTextString();
                // A blank entry returns without switching the query, so the current list stays as
                // it is.
                if (CheckUtils.isEmpty(mSearchText)) {
                    return;
                }
                selectQueryType(QUERY_SEARCH);
            }
        });
        dialog.show();
    }

    private void setupListView() {
        // The list starts empty, and auto-load-more is on. Rows report child clicks with their
        // position and a view id, which doItemChildClick maps to an action.
        mAdapter = new TakeoutOrderListAdapter(mActivity, Lists.<TakeoutOrderVo>newArrayList());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int id) {
                doItemChildClick((TakeoutOrderVo) mAdapter.getItem(position), id);
            }
        });
    }

    /**
     * 子控件：-1 商品展开，0 物流展开，1 拒单/取消，2 接单/配送，3 拒绝退款，4 同意退款，5 打印，6、7 出餐，8 详情展开
     */
    private void doItemChildClick(final TakeoutOrderVo order, int id) {
        // Ids -1, 0 and 8 only flip a display flag on the order object and redraw the list;
        // nothing is sent to the server. Ids 1 and 3 ask for a reason first, and the remaining ids
        // go straight to startOrderOperation. Any id not handled below does nothing.
        if (id == -1) {
            order.isShowGoods = !order.isShowGoods;
            mAdapter.notifyDataSetChanged();
        } else if (id == 0) {
            order.isShowUpdate = !order.isShowUpdate;
            mAdapter.notifyDataSetChanged();
        } else if (id == 1) {
            // Cancelling an order and rejecting a refund both pick from the same reason list, and
            // the chosen text is sent as the reason.
            showReasonSelectDialog(new OnReasonSelectListener() {
                @Override
                public void onReasonSelect(final String reason) {
                    startOrderOperation(new OrderOperation() {
                        @Override
                        public void run() throws MException {
                            mTakeoutOrderController.cancelOrder(order.orderId, reason);
                        }
                    });
                }
            });
        } else if (id == 2) {
            doConfirmButtonClick(order);
        } else if (id == 3) {
            showReasonSelectDialog(new OnReasonSelectListener() {
                @Override
                public void onReasonSelect(final String reason) {
                    startOrderOperation(new OrderOperation() {
                        @Override
                        public void run() throws MException {
                            mTakeoutOrderController.rejectRefund(order.orderId, reason);
                        }
                    });
                }
            });
        } else if (id == 4) {
            // Agreeing to a refund needs no dialog and sends the fixed agree_refund text as its
            // reason.
            startOrderOperation(new OrderOperation() {
                @Override
                public void run() throws MException {
                    mTakeoutOrderController.confirmRefund(order.orderId, ResUtils.getString(R.string.agree_refund));
                }
            });
        } else if (id == 5) {
            // Printing goes through the same operation path, so a successful print also shows the
            // success toast and refreshes the list.
            startOrderOperation(new OrderOperation() {
                @Override
                public void run() throws MException {
                    mPrintController.printTakeoutOrder(order);
                }
            });
        } else if (id == 6 || id == 7) {
            // Ids 6 and 7 make the same makeMeal call.
            startOrderOperation(new OrderOperation() {
                @Override
                public void run() throws MException {
                    mTakeoutOrderController.makeMeal(order.orderId);
                }
            });
        } else if (id == 8) {
            order.isShowDetail = !order.isShowDetail;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 新订单接单；美团订单按配送方式自配送、美团配送、取消配送或完成配送
     */
    private void doConfirmButtonClick(final TakeoutOrderVo order) {
        // The delivery mode is read once per click, and mode 0 selects the self-delivery calls. In
        // the background, orderStatus picks the call: 2 confirms the order and 4 starts delivery
        // in the current mode. With 6, self-delivery marks the order delivered; otherwise delivery
        // is started again when deliverStatus is 6 and cancelled in any other case. Any other
        // status makes no call but still reports success and refreshes.
        final boolean isSelfDelivery = TakeoutConfigCache.getMeituanDeliveryType() == 0;
        startOrderOperation(new OrderOperation() {
            @Override
            public void run() throws MException {
                if (order.orderStatus == 2) {
                    mTakeoutOrderController.confirmOrder(order.orderId);
                } else if (order.orderStatus == 4) {
                    if (isSelfDelivery) {
                        mTakeoutOrderController.meituanMeDelivering(order.orderId);
                    } else {
                        mTakeoutOrderController.meituanMajorDelivering(order.orderId);
                    }
                } else if (order.orderStatus == 6) {
                    if (isSelfDelivery) {
                        mTakeoutOrderController.meituanMeDelivered(order.orderId);
                    } else if (order.deliverStatus == 6) {
                        mTakeoutOrderController.meituanMajorDelivering(order.orderId);
                    } else {
                        mTakeoutOrderController.meituanCancelDelivery(order.orderId);
                    }
                }
            }
        });
    }

    /**
     * Receives the text of the reason the user tapped.
     */
    private interface OnReasonSelectListener {
        void onReasonSelect(String reason);
    }

    private void showReasonSelectDialog(final OnReasonSelectListener listener) {
        // Reasons come from the mall_order_reason string array. The clicked position indexes
        // itemList, so the dialog must display exactly this list in this order.
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (String reason : ResUtils.getStringArray(R.array.mall_order_reason)) {
            itemList.add(new ListDialog.Item(reason));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_cancel_reason);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onReasonSelect(itemList.get(position).text.toString());
            }
        }).show();
    }

    /**
     * One controller call to run in the background; throwing MException marks the operation
     * failed.
     */
    private interface OrderOperation {
        void run() throws MException;
    }

    private void startOrderOperation(final OrderOperation operation) {
        // The activity's loading indicator covers the whole operation. A thrown MException becomes
        // a failed Result, and its message is toasted with no refresh. Success toasts
        // operate_success and reloads the current query.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    operation.run();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                startRefreshData();
            }
        });
    }

    /**
     * Runs without any indicator, and its result is ignored, so a failure only prints the stack
     * trace and the user sees nothing.
     */
    private void startUpdateUserCancelOrderHasRead() {
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    mTakeoutOrderController.updateUserCancelOrderHasRead();
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        // The query type and keyword are captured on the main thread, so the background call and
        // the stale check in onPostExecute work with the values current at request time.
        final int queryType = mQueryType;
        final String searchText = mSearchText;
        // 刷新（订单变化事件、切换标签）可能同时发起同一页的查询，页码已变的结果丢弃，避免重复显示
        final int offSet = mOffSet;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<TakeoutOrderVo>>>() {
            @Override
            public ResultData<List<TakeoutOrderVo>> doInBackground() {
                try {
                    // The row offset is page number times page size. For example, with a limit of
                    // 20 and mOffSet 2 the call asks for rows 40 to 59.
                    List<TakeoutOrderVo> list = queryType == QUERY_SEARCH
                            ? mTakeoutOrderController.searchTakeoutOrderList(searchText, mOffSet * mLimit, mLimit)
                            : mTakeoutOrderController.getTakeoutOrderList(queryType, mOffSet * mLimit, mLimit);
                    return ResultHelper.successResultData(list);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<TakeoutOrderVo>> result) {
                // Loading is dismissed before the stale check, so a discarded result still clears
                // the indicator.
                dismissLoading();
                if (queryType != mQueryType || offSet != mOffSet) {
                    return;
                }
                // A failure only shows its message; the steps below still run with whatever
                // result.data holds.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                }
                // The page offset advances for every accepted result, whether it holds rows or
                // not.
                addOffset();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                // Only a full page can have more. With a limit of 20, a page of 20 rows keeps
                // load-more active, while 7 rows or none ends it.
                boolean isHasMore = !CheckUtils.isEmpty(result.data) && result.data.size() == mLimit;
                mLoadMoreContainer.loadMoreFinish(!isHasMore, isHasMore);
                showNoDataView(mAdapter.isEmpty());
                // Badge counts are refreshed after every accepted page, search pages included.
                startQueryNewCount();
            }
        });
    }

    /**
     * 各标签上的订单数量
     */
    private void startQueryNewCount() {
        // A failed count query returns null and leaves every badge as it was. Counts are written
        // by fixed tab index, and index 4 receives no count here.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<TakeoutNewCountData>() {
            @Override
            public TakeoutNewCountData doInBackground() {
                try {
                    return mTakeoutOrderController.queryTakeoutNewCountData();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(TakeoutNewCountData result) {
                if (result == null) {
                    return;
                }
                mTabItemViews[0].setCount(result.newCount);
                mTabItemViews[1].setCount(result.notMakeMeal);
                mTabItemViews[2].setCount(result.confirmCount);
                mTabItemViews[3].setCount(result.refundCount);
                mTabItemViews[5].setCount(result.userCancelCount);
            }
        });
    }

    /**
     * Exactly one of the empty view and the list container is visible at a time.
     */
    private void showNoDataView(boolean show) {
        mNoDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadMoreContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Views of one tab: the clickable layout, the title whose selected state marks the active tab,
     * and a badge showing a count.
     */
    private class TabItemView {
        public View mTabItemLayout;
        public TextView mTabItemText;
        public TextView mTabItemDotText;

        public TabItemView(View tabItemLayout, TextView textView, TextView dotText) {
            mTabItemLayout = tabItemLayout;
            mTabItemText = textView;
            mTabItemDotText = dotText;
        }

        public void select(boolean selected) {
            mTabItemText.setSelected(selected);
        }

        public void setCount(int count) {
            // Counts of zero or less hide the badge. Larger counts are capped in the text, so 5
            // shows "5" and 150 shows "99+".
            mTabItemDotText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mTabItemDotText.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
