/*
 * Shows the use records of one promotion coupon as a paged list. The coupon comes from the
 * launching intent. A summary gives its issued, used and unused counts and values, and tapping a
 * record opens that record's bill. onCreate reads the coupon into mData, builds the views, shows
 * loading and starts a refresh. startLoadMoreData fetches pages by store, coupon id, mOffSet and
 * mLimit into the adapter. A tap fetches the record's bill by store and bill id and hands it to
 * TableDetailActivity.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CouponUseRecord;
import com.norrilio.ui.activity.base.LmActivity;
import com.norrilio.ui.adapter.PromoteCouponRecordListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.view.NoDataView;
import com.norrilio.ui.view.TipsView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PromoteCouponUseRecordActivity extends LmActivity {

    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTipsContainer)
    private View mTipsContainer;
    private TipsView mTipsView;
    private NoDataView mNoDataView;

    /**
     * Coupon read from the "KEY_COUPON" extra; setupView, updateTipsView and startLoadMoreData all
     * dereference it, so the screen must be launched with that extra set.
     */
    private PromoteCouponVo mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_coupon_use_record);
        // Must run before setupView, because setupView passes mData to the adapter and reads its
        // counts in updateTipsView.
        getIntentData();
        setupView(getWindow().getDecorView());
        showLoading(false);
        startRefreshData();
    }

    private void getIntentData() {
        mData = (PromoteCouponVo) getIntent().getSerializableExtra("KEY_COUPON");
    }

    public void setupView(View parentView) {
        mDefaultOffSet = 1;
        setViewClick(mBackButton);

        mNoDataView = new NoDataView(parentView);
        mTipsView = new TipsView(parentView);

        setAutoLoadMore(true);

        PromoteCouponRecordListAdapter adapter = new PromoteCouponRecordListAdapter(mActivity, new ArrayList<CouponUseRecord>());
        adapter.setPromoteCouponVo(mData);
        setAdapter(adapter);
        adapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                // The record is looked up by groupPosition; records without a bill id are ignored
                // and no request is made for them.
                CouponUseRecord item = (CouponUseRecord) mAdapter.getItem(groupPosition);
                if (CheckUtils.isEmpty(item.billId)) return;
                startQueryBillDetail(item);
            }
        });

        updateTipsView();
    }

    private void updateTipsView() {
        // The summary container is shown only for MONEY coupons, though the text below is built
        // for every coupon type.
        mTipsContainer.setVisibility(mData.couponType == CouponTypeEnum.MONEY.getId() ? View.VISIBLE : View.GONE);
        // Example: createNumber 10, usedNumber 4 and amount 5 give used value 4 × 5 = 20, unused
        // count 6 and unused value 6 × 5 = 30, both values passed through ParseUtils.decimal2; the
        // double casts make each product computed in floating point.
        String tips = ResUtils.getString(R.string.coupon_use_collect_format, new Object[]{
                mData.createNumber,
                mData.usedNumber,
                ParseUtils.decimal2((double)mData.usedNumber * mData.amount),
                mData.createNumber - mData.usedNumber,
                ParseUtils.decimal2((double) (mData.createNumber - mData.usedNumber) * mData.amount)});
        mTipsView.setText(tips);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mBackButton) {
            finish();
        }
    }

    private void showNoDataView(boolean isShow) {
        // The list layout and the no-data view are always toggled opposite each other.
        mListViewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mNoDataView.show(isShow);
    }

    private void startQueryBillDetail(CouponUseRecord record) {
        // A record with usedStoreId 0 or below falls back to the cached current store id; for
        // example usedStoreId 12 queries store 12, while 0 queries StoreCache.getStoreId().
        final Integer storeId = record.usedStoreId > 0 ? record.usedStoreId : StoreCache.getStoreId();
        showLoading(false);
        Api.getBillDetail(storeId, record.billId, new OnApiCallback<ResultData<BillVo>>() {
            @Override
            public void onSuccess(ResultData<BillVo> resultData) {
                dismissLoading();
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                    return;
                }
                if (resultData.data == null) {
                    ToastUtils.show(R.string.exception_bill_null);
                    return;
                }

                BillVo billDetailView = resultData.data;
                // The raw item array and payment array from the response are copied onto the list
                // fields of the same BillVo before it is passed on as the "KEY_BILL" extra.
                billDetailView.billItemList = CommUtils.parseToBillItemVoList(resultData.data.billItemArray);
                billDetailView.billPaymentList = resultData.data.billPayMentArray;

                showBillDetailDialog(billDetailView);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showBillDetailDialog(BillVo view) {
        startActivity(TableDetailActivity.class,
                "KEY_IS_SHOW", true,
                "KEY_BILL", view);
    }

    @Override
    protected void startLoadMoreData() {
        // Requests the page at the current mOffSet and mLimit; the offset is advanced through
        // addOffset only after a successful response.
        Api.queryPromoteCouponUseRecord(StoreCache.getStoreId(), mData.id, mOffSet, mLimit, new OnApiCallback<ResultData<List<CouponUseRecord>>>() {
            @Override
            public void onSuccess(ResultData<List<CouponUseRecord>> resultData) {
                dismissLoading();
                if (!ResultHelper.isSuccess(resultData)) {
                    ToastUtils.show(resultData.message);
                    // On an unsuccessful result the container gets false and true, and the offset
                    // stays unchanged.
                    mLoadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                if (!CheckUtils.isEmpty(resultData.data)) {
                    mAdapter.addAll(resultData.data);
                }
                addOffset();
                // isLoadMore is true only when this page returned at least one record; an empty
                // page passes false.
                boolean isLoadMore = resultData.data != null && !CheckUtils.isEmpty(resultData.data);
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), isLoadMore);
                showNoDataView(mAdapter.isEmpty());
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
                // A request failure also leaves the offset unchanged and passes true as the second
                // argument, as the unsuccessful-result branch does.
                mLoadMoreContainer.loadMoreFinish(mAdapter.isEmpty(), true);
            }
        });
    }
}
