/*
 * Shows scan-to-order meal orders in a paged list split into three tabs, where each tab passes a
 * state value (1, 5 or 4) to the order controller as a filter. setupView builds the list and the
 * tabs. selectTabItem then records the chosen state and calls startRefreshData, while
 * startLoadMoreData fetches pages of mLimit rows on a background thread and appends them to the
 * adapter. Each row offers cancel, reprint and complete actions: each opens a dialog, runs the
 * controller call in doInBackground, then reports the outcome and, for cancel and complete,
 * removes the row. An event bus subscription toggles a network warning banner.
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
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.MallCancelVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.QrMealOrderListDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.ui.adapter.QrMealOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.WarnView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码点餐，订单列表
 */
public class MainQrMealOrderFragment extends BaseLmFragment {

    /**
     * Controller for every order query, cancel, print and complete call made here; it is only
     * called inside doInBackground, never on the main thread.
     */
    @Autowired
    private IQrDishesOrderController mQrOrderController;

    @Autowired
    private IPrintController mPrintController;

    @Autowired
    private ICheckoutController mCheckoutController;

    /**
     * Clicking this re-runs the order list download task before reloading the list.
     */
    @ViewId(R.id.mRefreshButton)
    private View mRefreshButton;

    /**
     * Shown in place of the list container when the adapter holds no orders; see showNoDataView.
     */
    @ViewId(R.id.mNoDataLayout)
    private View mNoDataLayout;

    /**
     * The three tab holders map to state filters: this one to 1, mTabItem3View to 5 and
     * mTabItem4View to 4.
     */
    private TabItemView mTabItem2View;

    private TabItemView mTabItem3View;

    private TabItemView mTabItem4View;

    private WarnView mWarnView;

    /**
     * State filter of the selected tab, always one of 1, 5 or 4; the constructor starts it at 1 to
     * match the tab setupView selects first.
     */
    private int mCurrentTab;

    /**
     * Incremented on every load so a reply can tell whether a newer load has replaced it.
     */
    private int mLoadSeq;

    public MainQrMealOrderFragment() {
        mCurrentTab = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so network events reach this fragment from
        // creation to destruction.
        EventBusUtils.register(this);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_qr_meal_order;
    }

    @Override
    public void setupView(View rootView) {
        // Set up before anything else so network events arriving after this point find a banner to
        // toggle.
        mWarnView = new WarnView(rootView);
        mWarnView.setText(R.string.qr_meal_order_network_hint);
        // The order matters: the adapter and tab holders must exist before selectTabItem starts a
        // reload and updates the tabs. The tab layouts must exist before they are passed to
        // setViewClick.
        setupListView();
        setupTableItemView();
        selectTabItem(1);
        setViewClick(mRefreshButton,
                mTabItem2View.mTabItemLayout,
                mTabItem3View.mTabItemLayout,
                mTabItem4View.mTabItemLayout);
    }

    /**
     * Marks only the tab whose state matches, hides the empty view and reloads the list. For
     * example, stateId 5 selects mTabItem3View and deselects the other two.
     */
    private void selectTabItem(int stateId) {
        mCurrentTab = stateId;
        mTabItem2View.select(mCurrentTab == 1);
        mTabItem3View.select(mCurrentTab == 5);
        mTabItem4View.select(mCurrentTab == 4);
        showLoading(false);
        mNoDataLayout.setVisibility(View.GONE);
        startRefreshData();
    }

    private void setupTableItemView() {
        mTabItem2View = new TabItemView(findViewById(R.id.mTabItem2Layout),
                (TextView) findViewById(R.id.mTabItem2Text),
                (TextView) findViewById(R.id.mTabItem2DotText),
                findViewById(R.id.mTabItem2Line));

        mTabItem3View = new TabItemView(findViewById(R.id.mTabItem3Layout),
                (TextView) findViewById(R.id.mTabItem3Text),
                (TextView) findViewById(R.id.mTabItem3DotText),
                findViewById(R.id.mTabItem3Line));

        mTabItem4View = new TabItemView(findViewById(R.id.mTabItem4Layout),
                (TextView) findViewById(R.id.mTabItem4Text),
                (TextView) findViewById(R.id.mTabItem4DotText),
                findViewById(R.id.mTabItem4Line));
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        updateNetworkView();
    }

    /**
     * The banner is visible exactly when NetworkStateCache reports no connection, and it is
     * refreshed only when a NetworkChangeEvent arrives.
     */
    private void updateNetworkView() {
        mWarnView.show(!NetworkStateCache.isConnect());
    }

    private void setupListView() {
        // The list starts empty and is filled page by page through startLoadMoreData, with auto
        // load-more turned on.
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.qr_dishes_divider_height));

        List<QrDishesOrderVo> data = Lists.newArrayList();
        mAdapter = new QrMealOrderListAdapter(mActivity, data);

        setAutoLoadMore(true);
        setAdapter(mAdapter);

        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int id) {
                QrDishesOrderVo billVo = (QrDishesOrderVo) mAdapter.getItem(position);
                // The child id picks the row action: 2 cancels, 3 reprints and 4 completes. Any
                // other id does nothing.
                if (id == 2) {
                    doItemCancelClick(billVo);
                } else if (id == 3) {
                    doItemPrintClick(billVo);
                } else if (id == 4) {
                    doItemCompleteClick(billVo);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // A tab click reselects and reloads even when that tab is already current.
        if (v == mRefreshButton) {
            doRefreshButtonClick();
        } else if (v == mTabItem2View.mTabItemLayout) {
            selectTabItem(1);
        } else if (v == mTabItem3View.mTabItemLayout) {
            selectTabItem(5);
        } else if (v == mTabItem4View.mTabItemLayout) {
            selectTabItem(4);
        }
    }

    /**
     * Downloads the order list again with QrMealOrderListDownloadTask, then reloads from the first
     * page on success. On failure it shows the exception message and leaves the current list as it
     * is.
     */
    private void doRefreshButtonClick() {
        showLoading(false);
        List<AbsDownloadTask> downloadTasks = Lists.newArrayList();
        downloadTasks.add(new QrMealOrderListDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(downloadTasks, new OnDataDownloadListener() {
            @Override
            public void onSuccess() {
                dismissLoading();
                startRefreshData();
            }

            @Override
            public void onFailed(List<AbsDownloadTask> failedDataList, MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void startLoadMoreData() {
        // The tab and sequence are captured before the background work starts. A tab switch during
        // the request therefore neither changes the query's filter nor lets this reply pass the
        // staleness check.
        final int tab = mCurrentTab;
        final int seq = ++mLoadSeq;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<QrDishesOrderVo>>>() {
            @Override
            public ResultData<List<QrDishesOrderVo>> doInBackground() {
                try {
                    // mOffSet counts pages already loaded and is multiplied into a row offset;
                    // with mLimit 20 and mOffSet 2 the query starts at row 40. The tab selected when
                    // the load started goes in as the state filter.
                    List<QrDishesOrderVo> data = mQrOrderController.queryQrMealOrderList(tab, mOffSet * mLimit, mLimit);
                    return ResultHelper.successResultData(data);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<QrDishesOrderVo>> result) {
                // A reply that a later refresh or tab switch has replaced is dropped.
                if (seq != mLoadSeq) {
                    return;
                }
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // addOffset runs only for a current, successful reply, never after a failure or a
                // dropped reply.
                addOffset();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }

                // Another page is assumed only when a full page came back. With mLimit 20, 20 rows
                // keep load-more open, while 13 rows or an empty result end it.
                boolean isHasMore = !CheckUtils.isEmpty(result.data) && result.data.size() == mLimit;
                mLoadMoreContainer.loadMoreFinish(!isHasMore, isHasMore);
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    /**
     * Swaps between the empty layout and the list container, so exactly one of them is visible.
     */
    private void showNoDataView(boolean show) {
        mNoDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadMoreContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void doItemCancelClick(final QrDishesOrderVo qrOrderBill) {
        // The reason list comes from one of two string arrays, chosen by
        // CommUtils.isQrDishesBusinessType(). The dialog items keep the array's order, so the
        // clicked position indexes itemList directly.
        String[] reasons = ResUtils.getStringArray(
                CommUtils.isQrDishesBusinessType() ? R.array.qr_dishes_order_reason : R.array.mall_order_reason);
        final List<ListDialog.Item> itemList = new ArrayList<>();
        for (String reason : reasons) {
            itemList.add(new ListDialog.Item(reason));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_cancel_reason);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ListDialog.Item item = itemList.get(position);

                startQrOrderBillCancel(qrOrderBill, (String) item.text);
            }
        }).show();
    }

    /**
     * 开始取消扫码点餐订单
     */
    private void startQrOrderBillCancel(final QrDishesOrderVo qrOrderBill, final String reason) {
        // Cancels the order first. A failed cancel returns its MException as the result, and no
        // print is attempted.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    MallCancelVo cancelVo = new MallCancelVo();
                    cancelVo.orderId = qrOrderBill.orderId;
                    cancelVo.reason = reason;
                    cancelVo.UserID = LoginManager.getInstance().getUserID();
                    mQrOrderController.mallCancel(cancelVo);

                    //点餐取消的补打票
                    if (QrOrderTypeEnum.ORDER.getId() == qrOrderBill.type) {
                        MallPrintVo printVo = new MallPrintVo();
                        printVo.orderId = cancelVo.orderId;
                        printVo.UserID = cancelVo.UserID;
                        printVo.isPrintAll = true;
                        try {
                            mQrOrderController.mealCancelPrint(printVo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    // The local row object is marked with state 4 before it leaves the list. A
                    // failure is shown in a dialog rather than a toast.
                    qrOrderBill.qrDishesState = 4;
                    ToastUtils.show(R.string.operate_success);
                    mAdapter.remove(qrOrderBill);
                    showNoDataView(mAdapter.isEmpty());
                } else {
                    DialogUtils.show(mActivity, result.message);
                }
            }
        });
    }

    /**
     * 扫码点餐订单项的重新打印点击处理
     */
    private void doItemPrintClick(final QrDishesOrderVo order) {
        // The left button reprints with isPrintAll false and the right button with isPrintAll
        // true.
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.print_again_hint);
        dialog.setLeftButton(R.string.print_only_front);
        dialog.setRightButton(R.string.print_front_and_kitchen);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPrintTicket(order, false);
                    }
                })
                .setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPrintTicket(order, true);
                    }
                }).show();
    }

    /**
     * 重新打印票据
     */
    private void startPrintTicket(final QrDishesOrderVo order, final boolean isPrintAll) {
        // Sends one reprint request. The list is not changed whatever the outcome; success and
        // failure only show a toast.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    MallPrintVo printVo = new MallPrintVo();
                    printVo.orderId = order.orderId;
                    printVo.UserID = LoginManager.getInstance().getUserID();
                    printVo.isPrintAll = isPrintAll;
                    mQrOrderController.mealPrint(printVo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isSuccess(result)) {
                    ToastUtils.show(R.string.operate_success);
                } else {
                    ToastUtils.show(result.message);
                }
            }
        });
    }

    /**
     * 扫码点餐订单项的取餐完成点击处理
     */
    private void doItemCompleteClick(final QrDishesOrderVo order) {
        // The left button completes without printing and the right button completes and then
        // prints everything.
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.complete_and_print_ticket_hint);
        dialog.setLeftButton(R.string.complete_only);
        dialog.setRightButton(R.string.complete_and_print);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startOrderComplete(order, false);
                    }
                })
                .setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startOrderComplete(order, true);
                    }
                }).show();
    }

    /**
     * 开始已完成扫码点餐订单
     */
    private void startOrderComplete(final QrDishesOrderVo order, final boolean isPrint) {
        // The completion call runs first, and the print runs only after it succeeds. A failed
        // completion returns its MException, and the row stays in the list.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                VerifyCompleteVo completeVo = new VerifyCompleteVo();
                completeVo.orderId = order.orderId;
                completeVo.userId = LoginManager.getInstance().getUserID();
                try {
                    mQrOrderController.mallSelfPickComplete(completeVo);
                    if (isPrint) {
                        MallPrintVo printVo = new MallPrintVo();
                        printVo.orderId = completeVo.orderId;
                        printVo.UserID = completeVo.userId;
                        printVo.isPrintAll = true;
                        // 打印异常忽略，不影响订单完成结果
                        try {
                            mQrOrderController.mealPrint(printVo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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
                // Unlike cancel, no state field is set on the row; it is simply removed, and the
                // empty view is updated.
                mAdapter.remove(order);
                showNoDataView(mAdapter.isEmpty());
            }
        });
    }

    /**
     * Holds the views of one tab. mTabItemLayout is the click target, and select changes only the
     * text view's selected state.
     */
    private class TabItemView {
        public View mTabItemLayout;
        public TextView mTabItemText;
        public TextView mTabItemDotText;
        private View mTabItemLine;

        public TabItemView(View tabItemLayout, TextView textView, TextView dotText, View line) {
            mTabItemLayout = tabItemLayout;
            mTabItemText = textView;
            mTabItemDotText = dotText;
            mTabItemLine = line;
        }

        public void select(boolean selected) {
            mTabItemText.setSelected(selected);
        }

        /**
         * Reads selection back from the text view, the same view that select sets.
         */
        public boolean isSelect() {
            return mTabItemText.isSelected();
        }
    }
}
