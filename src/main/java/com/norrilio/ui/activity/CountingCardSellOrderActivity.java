/*
 * Lists the store's counting-card sale orders page by page and lets the user cancel one after
 * confirmation. Each page passes through updateCancelPaymentType before it is added, which sets
 * the payment subject the cancel will use. doSellCancelClick picks its confirmation text from that
 * choice, and startSellCancel runs the controller's sellCancel as a background task and then marks
 * the order cancelled in place. The controller is an @Autowired field, and the constructor runs
 * the autowiring aspect with its join point.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.ICountingCardController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.http.entity.CountingCardSellOrderListRsp;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.CountingCardSellOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CountingCardSellOrderActivity extends LmActivity {
    /**
     * Filled by preClinit from the static initializer before any constructor reads it.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    @ViewId(R.id.mSellerIndex)
    private View mSellerIndex;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    /**
     * Nothing in this file assigns this field, yet startSellCancel calls it, so it must be set
     * before any cancel runs.
     */
    @Autowired
    private ICountingCardController mCountingCardController;
    
    private NoDataView mNoDataView;
    private TipsView mTipsView;

    static {
        preClinit();
    }

    // Join point descriptor for the woven constructor aspect
    private static void preClinit() {
        Factory factory = new Factory("CountingCardSellOrderActivity.java", CountingCardSellOrderActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.CountingCardSellOrderActivity", "", "", ""), 35);
    }

    public CountingCardSellOrderActivity() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        // Runs the autowiring aspect's before-constructor advice for this instance.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counting_card_sell_order);
        setupView();
        showLoading(false);
        startRefreshData();
    }

    private void setupView() {
        // Sets the base class's starting page offset for this list to 1.
        mDefaultOffSet = 1;
        mNoDataView = new NoDataView(mActivity.getWindow().getDecorView());
        setViewClick(mBackButton);
        mTipsView = new TipsView(mActivity.getWindow().getDecorView());
        mTipsView.setText(R.string.counting_card_sell_order_hint);
        final CountingCardSellOrderListAdapter adapter = new CountingCardSellOrderListAdapter(mActivity, new ArrayList<CountingCardSellOrder>());
        setAutoLoadMore(true);
        setAdapter(adapter);
        // Every child click, whatever its index, starts the cancel flow for that row.
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, final int position, int childIndex) {
                doSellCancelClick(adapter.getItem(position));
            }
        });
        // The seller column is shown only while the commission switch is on.
        mSellerIndex.setVisibility(!CommonConfigCache.commissionSwitch() ? View.GONE : View.VISIBLE);
    }

    /**
     * Chooses the hint from the subject set by updateCancelPaymentType. An online-paid order that
     * keeps its own subject gets online_pay_cancel_hint; one switched to cash gets the timeout
     * hint; any other order gets confirm_cancel_bill.
     */
    private void doSellCancelClick(final CountingCardSellOrder item) {
        int hintRes = R.string.confirm_cancel_bill;
        if (MSubjectEnum.isOnlinePay(item.subjectId)) {
            if (CheckUtils.isEquals(item.subjectId, item.cancelSubjectId)) {
                hintRes = R.string.online_pay_cancel_hint;
            } else {
                hintRes = R.string.online_pay_timeout_cancel_hint;
            }
        } else {
            hintRes = R.string.confirm_cancel_bill;
        }
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitleHtml(hintRes);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSellCancel(item);
            }
        }).show();
    }

    private void startSellCancel(final CountingCardSellOrder item) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // An MException from sellCancel becomes a failed Result, so onPostExecute handles
                // success and failure on one path.
                try {
                    mCountingCardController.sellCancel(item);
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
                // The row is updated locally instead of reloading: it is marked cancelled now,
                // with the whole total as the cancelled amount.
                item.isCancel = BooleanEnum.TRUE.getValue();
                item.cancelTime = TimeUtils.nowDateTime();
                item.cancelAmount = item.totalAmount;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            finish();
        }
    }

    private void showNoDataView(boolean showNoDataView) {
        mListViewLayout.setVisibility(showNoDataView ? View.GONE : View.VISIBLE);
        mNoDataView.show(showNoDataView);
    }

    @Override
    protected void startLoadMoreData() {
        Api.getCountingCardSellOrderList(StoreCache.getStoreId(), mOffSet, mLimit, new OnApiCallback<CountingCardSellOrderListRsp>() {
            @Override
            public void onSuccess(CountingCardSellOrderListRsp data) {
                dismissLoading();
                if (!ResultHelper.isSuccess(data)) {
                    ToastUtils.show(data.message);
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                // Runs before addAll, so the rows already carry their cancel subject when the
                // adapter shows them.
                updateCancelPaymentType(data.data);
                if (!CheckUtils.isEmpty(data.data)) {
                    mAdapter.addAll(data.data);
                }
                addOffset();
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), !CheckUtils.isEmpty(data.data));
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

    // Online payments older than three days are cancelled as cash
    private void updateCancelPaymentType(List<CountingCardSellOrder> sellOrderList) {
        if (CheckUtils.isEmpty(sellOrderList)) {
            return;
        }
        long now = TimeUtils.nowLong();
        for (CountingCardSellOrder item : sellOrderList) {
            // Orders that are already cancelled keep the cancel fields they arrived with.
            if (BooleanEnum.toBoolean(item.isCancel)) {
                continue;
            }
            // By default a cancel uses the same subject the order was paid with.
            item.cancelSubjectId = item.subjectId;
            item.cancelSubjectName = item.subjectName;
            if (!MSubjectEnum.isOnlinePay(item.subjectId)) {
                continue;
            }
            // 259200000 ms is 3 × 24 × 3600 × 1000. An online order created four days ago
            // (345600000 ms) switches to cash; one exactly three days old does not, because the
            // test is strictly greater.
            if (now - TimeUtils.get(item.createTime) > 259200000L) {
                item.cancelSubjectId = MSubjectEnum.CASH.getId();
                item.cancelSubjectName = MSubjectEnum.CASH.getName();
            }
        }
    }
}
