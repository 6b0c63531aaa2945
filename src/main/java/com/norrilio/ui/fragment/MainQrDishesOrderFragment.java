/*
 * Lists scan-to-order and mall orders in four status tabs, optionally for one table, and lets
 * staff refuse, accept, cancel, reprint or finish each order. selectTabItem sets mCurrentState and
 * restarts paging; startLoadMoreData then fetches one page for that status and table and refreshes
 * the pending counts on the first two tabs. Row button clicks go to one handler per action, and
 * most handlers run the remote call through startOrderOperation, which removes the order from the
 * list on success. An event-bus subscriber, registered in onCreate and removed in onDestroy,
 * reloads the list when a new-order event arrives.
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
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.constant.res.QrOrderDishTypeEnum;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.QrOrderCount;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.controller.entity.qrdishesOrder.MallCancelVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.eventBus.QrOrderNewChangeEvent;
import com.norrilio.ui.adapter.QrDishesOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.DeliveryInformationDialog;
import com.norrilio.ui.dialog.QrDishesSelfPickVerifyDialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.listener.OnSettingListener;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫码点单订单：待接单、已确认、已完成、已拒绝四个状态；可只看某个桌台的订单
 */
public class MainQrDishesOrderFragment extends BaseLmFragment {

    /**
     * 订单状态筛选：0 待接单，1 已确认，5 已完成，6 已拒绝和已取消
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_CONFIRM = 1;
    private static final int STATE_FINISH = 5;
    private static final int STATE_REFUSE = 6;

    /**
     * Injected controller behind every order query and action in this screen.
     */
    @Autowired
    private IQrDishesOrderController mQrOrderController;

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mNoDataLayout)
    private View mNoDataLayout;

    /**
     * One holder per status tab, in the order new, confirmed, finished, refused; only the first
     * two ever get a count.
     */
    private TabItemView mTabItem1View;
    private TabItemView mTabItem2View;
    private TabItemView mTabItem3View;
    private TabItemView mTabItem4View;

    /**
     * Status sent with every page query; a result for any other status is dropped when it arrives.
     */
    private int mCurrentState = STATE_NEW;
    /**
     * 只显示该桌台的订单，为空时显示全部
     */
    private TableVo mSelectTable;

    public void setSelectTable(TableVo table) {
        mSelectTable = table;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_qr_dishes_order;
    }

    /**
     * Registers in onCreate so new-order events can trigger refreshes; the matching unregister is
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void setupView(View rootView) {
        // Title adds the table name only when a table was set before setupView ran; the filter
        // itself is read again on every page load.
        mTitleText.setText(mSelectTable == null ? ResTemplate.qr_order.getString()
                : ResTemplate.qr_order.getString() + " " + mSelectTable.TableName);
        setupListView();
        mTabItem1View = newTabItemView(R.id.mTabItem1Layout, R.id.mTabItem1Text, R.id.mTabItem1DotText);
        mTabItem2View = newTabItemView(R.id.mTabItem2Layout, R.id.mTabItem2Text, R.id.mTabItem2DotText);
        mTabItem3View = newTabItemView(R.id.mTabItem3Layout, R.id.mTabItem3Text, R.id.mTabItem3DotText);
        mTabItem4View = newTabItemView(R.id.mTabItem4Layout, R.id.mTabItem4Text, R.id.mTabItem4DotText);
        setViewClick(mTabItem1View.mTabItemLayout, mTabItem2View.mTabItemLayout,
                mTabItem3View.mTabItemLayout, mTabItem4View.mTabItemLayout);
        // Opens on the pending tab, which also starts the first load.
        selectTabItem(STATE_NEW);
    }

    private TabItemView newTabItemView(int layoutId, int textId, int dotTextId) {
        return new TabItemView(findViewById(layoutId), (TextView) findViewById(textId), (TextView) findViewById(dotTextId));
    }

    /**
     * 有新订单或订单状态变化时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrOrderNewChangeEvent(QrOrderNewChangeEvent event) {
        // Reloads whichever status tab is current.
        startRefreshData();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mTabItem1View.mTabItemLayout) {
            selectTabItem(STATE_NEW);
        } else if (v == mTabItem2View.mTabItemLayout) {
            selectTabItem(STATE_CONFIRM);
        } else if (v == mTabItem3View.mTabItemLayout) {
            selectTabItem(STATE_FINISH);
        } else if (v == mTabItem4View.mTabItemLayout) {
            selectTabItem(STATE_REFUSE);
        }
    }

    /**
     * Clicking the tab that is already current still reloads. The no-data layout stays hidden
     * until the new results decide it.
     */
    private void selectTabItem(int state) {
        mCurrentState = state;
        mTabItem1View.select(state == STATE_NEW);
        mTabItem2View.select(state == STATE_CONFIRM);
        mTabItem3View.select(state == STATE_FINISH);
        mTabItem4View.select(state == STATE_REFUSE);
        showLoading(false);
        mNoDataLayout.setVisibility(View.GONE);
        startRefreshData();
    }

    private void setupListView() {
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.qr_dishes_divider_height));
        mAdapter = new QrDishesOrderListAdapter(mActivity, Lists.<QrDishesOrderVo>newArrayList());
        setAutoLoadMore(true);
        setAdapter(mAdapter);
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v, int position, int id) {
                // Child ids 0 to 4 come from the adapter's row buttons.
                QrDishesOrderVo order = (QrDishesOrderVo) mAdapter.getItem(position);
                // 0 拒单，1 接单，2 取消，3 补打，4 完成
                if (id == 0) {
                    doItemRefuseClick(order);
                } else if (id == 1) {
                    startOrderConfirm(order);
                } else if (id == 2) {
                    doItemCancelClick(order);
                } else if (id == 3) {
                    startOrderPrint(order);
                } else if (id == 4) {
                    doItemFinishClick(order);
                }
            }
        });
    }

    /**
     * Fetches one page for the status and table captured now. On failure the message is shown and
     * paging is closed without touching the list. On success the page counter advances before rows
     * are added, and the tab counts are queried again.
     */
    @Override
    protected void startLoadMoreData() {
        final int state = mCurrentState;
        final String tableId = mSelectTable == null ? null : mSelectTable.TableID;
        // 新订单事件与切换标签可能同时查询同一页，页码已变的结果丢弃，避免重复显示
        final int offSet = mOffSet;
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<List<QrDishesOrderVo>>>() {
            @Override
            public ResultData<List<QrDishesOrderVo>> doInBackground() {
                try {
                    return ResultHelper.successResultData(mQrOrderController.queryQrDishesOrderList(state, tableId, mOffSet * mLimit, mLimit));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<List<QrDishesOrderVo>> result) {
                dismissLoading();
                // 切换了状态时丢弃旧结果
                if (state != mCurrentState || offSet != mOffSet) {
                    return;
                }
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                addOffset();
                if (!CheckUtils.isEmpty(result.data)) {
                    mAdapter.addAll(result.data);
                }
                // A page shorter than mLimit, or an empty one, ends paging: with mLimit 20, 20
                // rows keep loading and 7 rows stop.
                boolean isHasMore = !CheckUtils.isEmpty(result.data) && result.data.size() == mLimit;
                mLoadMoreContainer.loadMoreFinish(!isHasMore, isHasMore);
                // Exactly one of the empty layout and the list container is visible.
                showNoDataView(mAdapter.isEmpty());
                startQueryOrderCount();
            }
        });
    }

    /**
     * 待接单、已确认数量显示在标签上
     */
    private void startQueryOrderCount() {
        // Counts ignore both the table filter and the current tab; a failed query sets both to 0,
        // which hides both badges.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<QrOrderCount>() {
            @Override
            public QrOrderCount doInBackground() {
                try {
                    return mQrOrderController.queryNewQrOrderCount();
                } catch (MException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(QrOrderCount result) {
                mTabItem1View.setCount(result == null ? 0 : result.newCount);
                mTabItem2View.setCount(result == null ? 0 : result.confirmCount);
            }
        });
    }

    private void showNoDataView(boolean show) {
        mNoDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadMoreContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 订单处理后离开当前状态的列表
     */
    private void removeOrder(QrDishesOrderVo order) {
        // Removes the order locally instead of reloading, then rechecks emptiness and refreshes
        // tab counts; used after a successful action or after a dialog that finished one.
        mAdapter.remove(order);
        showNoDataView(mAdapter.isEmpty());
        startQueryOrderCount();
    }

    private void doItemRefuseClick(final QrDishesOrderVo order) {
        // Scan-to-order stores use their own reason array and other stores the mall array; the
        // chosen text is sent unchanged as the refuse reason.
        String[] reasons = ResUtils.getStringArray(
                CommUtils.isQrDishesBusinessType() ? R.array.qr_dishes_order_reason : R.array.mall_order_reason);
        final List<ListDialog.Item> itemList = Lists.newArrayList();
        for (String reason : reasons) {
            itemList.add(new ListDialog.Item(reason));
        }
        ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_cancel_reason);
        dialog.setData(itemList);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startOrderRefuse(order, itemList.get(position).text.toString());
            }
        }).show();
    }

    private void startOrderRefuse(final QrDishesOrderVo order, final String reason) {
        startOrderOperation(order, new OrderOperation() {
            @Override
            public void run() throws MException {
                mQrOrderController.refuse(order.orderId, reason, LoginManager.getInstance().getUserID());
            }
        });
    }

    /**
     * 商城外送订单接单时录入配送信息，其它订单直接接单
     */
    private void startOrderConfirm(final QrDishesOrderVo order) {
        // Takeout orders outside scan-to-order business go through DeliveryInformationDialog; this
        // path makes no confirm call and only removes the order when the dialog's OK fires.
        if (!CommUtils.isQrDishesBusinessType() && order.dishType == QrOrderDishTypeEnum.TAKEOUT.getId()) {
            DeliveryInformationDialog dialog = new DeliveryInformationDialog(mActivity);
            dialog.setData(order);
            dialog.setOnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeOrder(order);
                }
            });
            dialog.show();
            return;
        }
        startOrderOperation(order, new OrderOperation() {
            @Override
            public void run() throws MException {
                mQrOrderController.dishConfirm(order.orderId, LoginManager.getInstance().getUserID());
            }
        });
    }

    private void doItemCancelClick(final QrDishesOrderVo order) {
        // Asks for confirmation first; the cancel request carries a fixed reason, the same text as
        // the dialog title, plus the current user id.
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.cancel_order);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrderOperation(order, new OrderOperation() {
                    @Override
                    public void run() throws MException {
                        MallCancelVo vo = new MallCancelVo();
                        vo.orderId = order.orderId;
                        vo.reason = ResUtils.getString(R.string.cancel_order);
                        vo.UserID = LoginManager.getInstance().getUserID();
                        mQrOrderController.mallCancel(vo);
                    }
                });
            }
        }).show();
    }

    /**
     * 补打前台和厨房票，订单留在列表中
     */
    private void startOrderPrint(final QrDishesOrderVo order) {
        // Does not use startOrderOperation because the order must stay in the list; only the
        // outcome is shown.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    MallPrintVo vo = new MallPrintVo();
                    vo.orderId = order.orderId;
                    vo.UserID = LoginManager.getInstance().getUserID();
                    vo.isPrintAll = true;
                    vo.order = order;
                    mQrOrderController.mallPrint(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                ToastUtils.show(ResultHelper.isSuccess(result) ? ResUtils.getString(R.string.operate_success) : result.message);
            }
        });
    }

    /**
     * 自提订单完成：开启核销比对时需输入取餐码
     */
    private void doItemFinishClick(final QrDishesOrderVo order) {
        // With the self-pick verify switch on, the verify dialog handles completion and its
        // listener only removes the order. Otherwise a confirm dialog runs mallSelfPickComplete
        // through startOrderOperation.
        if (QrOrderConfigCache.selfPickConsumeSwitch()) {
            QrDishesSelfPickVerifyDialog dialog = new QrDishesSelfPickVerifyDialog(mActivity);
            dialog.setData(order);
            dialog.setOnSettingListener(new OnSettingListener<CountingCard>() {
                @Override
                public void onSetting(CountingCard data) {
                    removeOrder(order);
                }
            });
            dialog.show();
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.confirm_pick);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrderOperation(order, new OrderOperation() {
                    @Override
                    public void run() throws MException {
                        VerifyCompleteVo vo = new VerifyCompleteVo();
                        vo.orderId = order.orderId;
                        vo.userId = LoginManager.getInstance().getUserID();
                        mQrOrderController.mallSelfPickComplete(vo);
                    }
                });
            }
        }).show();
    }

    /**
     * One remote action run on the background thread; an MException becomes a failed Result whose
     * message startOrderOperation shows.
     */
    private interface OrderOperation {
        void run() throws MException;
    }

    /**
     * Shared wrapper for order actions: shows loading, runs the action off the main thread, then
     * shows the failure message or success. The order is removed from the list only on success.
     */
    private void startOrderOperation(final QrDishesOrderVo order, final OrderOperation operation) {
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
                removeOrder(order);
            }
        });
    }

    /**
     * Groups one tab's container, label and count badge; the selected state is shown only through
     * the label's selected flag.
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

        /**
         * Badge is hidden for 0 or less; above 99 it reads "99+", so 150 shows 99+ while 12 shows
         * 12.
         */
        public void setCount(int count) {
            mTabItemDotText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mTabItemDotText.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
