/*
 * Shows a store's QR-code payment records in an auto-loading list, with a line of collection
 * totals above it. Once the view is set up, onSetupViewFinish shows the loader and starts two
 * independent requests: a list refresh through the base class and the totals query.
 * startLoadMoreData fetches pages by cursor rather than by offset. mLastId begins at 0, reset puts
 * it back there, and each non-empty page replaces it with the server's lastId so that the next
 * request continues from that record.
 */
package com.norrilio.ui.fragment.finance;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillQrPayResponseRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.QrCodePayListRsp;
import com.norrilio.model.http.entity.QrPayCollectRsp;
import com.norrilio.ui.adapter.MainFinanceQrCodePayListAdapter;
import com.norrilio.ui.fragment.base.BaseLmFragment;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 扫码付款界面
 */
public class MainFinanceQrCodePayFragment extends BaseLmFragment {
    // 构造函数的切点，供 AutowiredAspect 使用
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("MainFinanceQrCodePayFragment.java", MainFinanceQrCodePayFragment.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.fragment.finance.MainFinanceQrCodePayFragment", "", "",
                        ""), 30);
    }

    @ViewId(R.id.mTotalCollectText)
    private TextView mTotalCollectText;

    // 结束ID，用于读取数据
    private long mLastId;
    private NoDataView mNoDataView;

    /**
     * Hands this instance's constructor join point to AutowiredAspect before the rest of the
     * fragment runs; the static part is built once, in the static block.
     */
    public MainFinanceQrCodePayFragment() {
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_finance_qr_code_pay;
    }

    @Override
    public void setupView(View contentView) {
        mNoDataView = new NoDataView(contentView);
        ArrayList<StoreBillQrPayResponseRecord> dataList = Lists.newArrayList();
        // The adapter starts with an empty list and is kept in the inherited mAdapter, which
        // startLoadMoreData later appends to.
        mAdapter = new MainFinanceQrCodePayListAdapter(mActivity, dataList);

        setAutoLoadMore(true);
        setAdapter(mAdapter);
    }

    @Override
    public void onSetupViewFinish() {
        super.onSetupViewFinish();

        // The loader is shown before either request starts; only the list callbacks dismiss it,
        // never the totals callback.
        showLoading(false);

        startRefreshData();
        startQueryCollectData();
    }

    @Override
    protected void reset() {
        super.reset();
        // Putting the cursor back to 0 makes the next load start from the first record instead of
        // after the last record shown.
        mLastId = 0;
    }

    private void showNoDataView(boolean isShow) {
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    @Override
    protected void startLoadMoreData() {
        int storeId = StoreCache.getStoreId();
        Api.queryQrCodePayList(storeId, mLastId, new OnApiCallback<QrCodePayListRsp>() {
            @Override
            public void onSuccess(QrCodePayListRsp payListRsp) {
                dismissLoading();

                // A response the server marks unsuccessful ends the load-more cycle with both
                // flags true and leaves the list and the cursor unchanged.
                if (!ResultHelper.isSuccess(payListRsp)) {
                    ToastUtils.show(payListRsp.message);
                    mLoadMoreContainer.loadMoreFinish(true, true);
                    return;
                }

                // Records are appended and the cursor is advanced only when the page has records,
                // so an empty page leaves mLastId where it was.
                if (payListRsp.data != null && !CheckUtils.isEmpty(payListRsp.data.billQrPayResponseRecordList)) {
                    mAdapter.addAll(payListRsp.data.billQrPayResponseRecordList);
                    mLastId = payListRsp.data.lastId;
                }

                boolean noMoreData;
                boolean hasMore;

                // Any non-empty page counts as possibly having more, so loading goes on until a
                // page comes back empty. For example, pages of 20, 20 and 0 records take three
                // requests, and only the last one sets noMoreData true and hasMore false.
                hasMore = payListRsp.data != null && !CheckUtils.isEmpty(payListRsp.data.billQrPayResponseRecordList);
                noMoreData = !hasMore;
                mLoadMoreContainer.loadMoreFinish(noMoreData, hasMore);

                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                mLoadMoreContainer.loadMoreFinish(true, true);
            }
        });
    }

    private void startQueryCollectData() {
        // The text is cleared first so that earlier totals do not show while the request is
        // pending; if the result is marked failed, the text simply stays empty.
        mTotalCollectText.setText("");
        int storeId = StoreCache.getStoreId();
        Api.getQrPayCollect(storeId, new OnApiCallback<QrPayCollectRsp>() {
            @Override
            public void onSuccess(QrPayCollectRsp qrPayCollectRsp) {
                if (ResultHelper.isFailed(qrPayCollectRsp)) {
                    return;
                }

                updateTotalCollectText(qrPayCollectRsp.data);
            }

            @Override
            public void onFailed(MException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void updateTotalCollectText(QrPayCollectRsp.Data data) {
        // Each of the four amounts (unsettled, today, month, total) is formatted by
        // ParseUtils.decimal2 and substituted, in that order, into the qr_pay_collect_format
        // string.
        String text = ResUtils.getString(R.string.qr_pay_collect_format, ParseUtils.decimal2(
                data.unsettledAmount), ParseUtils.decimal2(data.todayAmount),
                ParseUtils.decimal2(data.monthAmount), ParseUtils.decimal2(data.totalAmount));
        mTotalCollectText.setText(text);
    }
}
