/*
 * Shows the details of a return or exchange bill passed in the intent under "KEY_BILL". For a
 * return (billType 1) it shows the bill's own consume and paid sums and lists every item. For any
 * other type it splits the items into original goods and exchanged goods and totals each group.
 * Tapping the source bill number fetches that bill through Api.getBillDetail and opens
 * TableDetailActivity with it, and the back views close the screen. mData is set in onCreate
 * before setupView runs and is read again by the click handler.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.ChangeBackBillDetailListAdapter;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 换单和退单交易详情
 *
 */
public class ChangeBackBillDetailActivity extends BaseActivity {
    @ViewId(R.id.mLeftView)
    private View mLeftView;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mBillIDText)
    private TextView mBillIDText;
    @ViewId(R.id.mCreateTimeText)
    private TextView mCreateTimeText;
    @ViewId(R.id.mUserNameText)
    private TextView mUserNameText;
    @ViewId(R.id.mBillTypeText)
    private TextView mBillTypeText;
    @ViewId(R.id.mSrcBillIDText)
    private TextView mSrcBillIDText;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;

    @ViewId(R.id.mPaymentText)
    private TextView mPaymentText;//付款账户

    @ViewId(R.id.mGoodsListView)
    private ListView mGoodsListView;
    @ViewId(R.id.mSrcPayMoneyText)
    private TextView mSrcPayMoneyText;

    @ViewId(R.id.mChangeListView)
    private ListView mChangeListView;
    @ViewId(R.id.mChangeMenuIndex)
    private View mChangeMenuIndex;
    @ViewId(R.id.mChangeMenuMoneyLayout)
    private View mChangeMenuMoneyLayout;
    @ViewId(R.id.mChangeMenuMoneyText)
    private TextView mChangeMenuMoneyText;
    @ViewId(R.id.mChangeMenuTopLine)
    private View mChangeMenuTopLine;
    @ViewId(R.id.mChangeMenuBottomLine)
    private View mChangeMenuBottomLine;
    @ViewId(R.id.mDifferencePriceLayout)
    private View mDifferencePriceLayout;
    @ViewId(R.id.mDifferencePriceText)
    private TextView mDifferencePriceText;

    @ViewId(R.id.mRealBackMoneyText)
    private TextView mRealBackMoneyText;
    @ViewId(R.id.mRealBackMoneyLayout)
    private View mRealBackMoneyLayout;

    //订单折扣
    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;

    /**
     * Read from the intent in onCreate and dereferenced without null checks by setupView and
     * doSrcBillIDClick, so the intent must carry a BillVo under "KEY_BILL".
     */
    private BillVo mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_back_bill_detail);
        // Must be assigned before setupView, which reads mData immediately.
        mData = (BillVo) getIntent().getSerializableExtra("KEY_BILL");
        setupView();
    }

    private void setupView() {
        // Clicks on these three views are routed to onViewClick.
        setViewClick(mLeftView, mBackButton, mSrcBillIDText);
        mBillIDText.setText(mData.BillID);
        mCreateTimeText.setText(TimeUtils.getDateTimeNoSec(mData.CreateTime));
        mUserNameText.setText(mData.CheckOutPerson);
        // Only billType 1 counts as a return; every other value is shown and laid out as an
        // exchange.
        mBillTypeText.setText(mData.billType == 1 ? R.string.back_goods_ticket : R.string.change_goods_ticket);
        mSrcBillIDText.setText(mData.backSrcBillID);

        // An empty backReason falls back to the bill remark, and parseDefault is given "-" as its
        // default.
        String remark = CheckUtils.isEmpty(mData.backReason) ? mData.Remark : mData.backReason;//退货原因为空时显示订单备注
        mRemarkText.setText(ParseUtils.parseDefault(remark, "-"));//备注

        //退单
        if (mData.billType == 1) {
            mRealBackMoneyLayout.setVisibility(View.VISIBLE);
            //原付款
            mSrcPayMoneyText.setText(ParseUtils.decimal2(Math.abs(mData.SumOfConsume)));
            mRealBackMoneyText.setText(ParseUtils.decimal2(Math.abs(mData.SumPaid)));
            mPaymentText.setText(mData.SubjectName);//退款账户
            // A return lists the whole billItemList in one list, and the exchange views are not
            // made visible here.
            ChangeBackBillDetailListAdapter goodsAdapter = new ChangeBackBillDetailListAdapter(mActivity, mData.billItemList);
            mGoodsListView.setAdapter(goodsAdapter);

        } else {
            // The exchange layout reveals the second list, its money rows and the divider lines
            // around it.
            mChangeMenuIndex.setVisibility(View.VISIBLE);
            mChangeListView.setVisibility(View.VISIBLE);
            mChangeMenuMoneyLayout.setVisibility(View.VISIBLE);
            mDifferencePriceLayout.setVisibility(View.VISIBLE);
            mChangeMenuTopLine.setVisibility(View.VISIBLE);
            mChangeMenuBottomLine.setVisibility(View.VISIBLE);

            List<BillItemVo> goodsList = new ArrayList<>();
            List<BillItemVo> changeMenuList = new ArrayList<>();

            double srcPayMoneyTotal = 0;//原付款
            double changeMenuMoneyTotal = 0;//换单商品

            // Items with changeMenuType 1 are the exchanged goods, summed by SumOfConsume, and all
            // others are original goods, summed by totalGoodsConsume. Each running total is
            // rounded after every addition, so items of 12.5 (type 0) and 8 (type 1) give 12.5
            // original and 8 exchanged.
            for (BillItemVo entity : mData.billItemList) {
                if (entity.changeMenuType != 1) {
                    goodsList.add(entity);
                    //原付款
                    srcPayMoneyTotal = UnitUtils.decimal2(srcPayMoneyTotal + entity.totalGoodsConsume);
                } else {
                    changeMenuList.add(entity);
                    changeMenuMoneyTotal = UnitUtils.decimal2(changeMenuMoneyTotal + entity.SumOfConsume);
                }
            }
            // The discount is shown negated and hidden when it is exactly zero.
            mDiscountText.setText(ParseUtils.parseToNumberString(-mData.SumForDiscount));
            mDiscountText.setVisibility(mData.SumForDiscount == 0 ? View.GONE : View.VISIBLE);

            // Only the original total is made positive; the exchanged total and the difference
            // (SumPaid) keep their signs.
            mSrcPayMoneyText.setText(ParseUtils.decimal2(Math.abs(srcPayMoneyTotal)));
            mChangeMenuMoneyText.setText(ParseUtils.decimal2(changeMenuMoneyTotal));
            mDifferencePriceText.setText(ParseUtils.decimal2(mData.SumPaid));
            mPaymentText.setText(mData.SubjectName);//付款账户
            ChangeBackBillDetailListAdapter goodsAdapter = new ChangeBackBillDetailListAdapter(mActivity, goodsList);
            mGoodsListView.setAdapter(goodsAdapter);
            ChangeBackBillDetailListAdapter changeAdapter = new ChangeBackBillDetailListAdapter(mActivity, changeMenuList);
            mChangeListView.setAdapter(changeAdapter);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Both back views finish the activity.
        if (v == mLeftView || v == mBackButton) {
            this.finish();

        } else if (v == mSrcBillIDText) {
            doSrcBillIDClick();
        }
    }

    //查看原订单
    private void doSrcBillIDClick() {
        // Opens the source bill by the id shown in mSrcBillIDText.
        startQueryBillDetail(mData.backSrcBillID);
    }

    /**
     * 请求订单信息
     */
    private void startQueryBillDetail(String billId) {
        // Both callbacks call dismissLoading, so the loading state ends on success and on failure.
        showLoading(false);
        Api.getBillDetail(StoreCache.getStoreId(), billId, new OnApiCallback<ResultData<BillVo>>() {

            @Override
            public void onSuccess(ResultData<BillVo> result) {
                dismissLoading();
                // A failed result shows the server message, and a success without data shows a
                // separate message; both stop before navigation.
                if (ResultHelper.isFailed(result)) {//失败
                    ToastUtils.show(result.message);
                    return;
                }
                if (result.data == null) {
                    ToastUtils.show(R.string.exception_bill_null);//服务器返回订单为空
                    return;
                }
                BillVo billData = result.data;
                // The raw item and payment arrays are copied into the list fields before the bill
                // is handed on, because the fetched bill arrives without them.
                billData.billItemList = CommUtils.parseToBillItemVoList(result.data.billItemArray);
                billData.billPaymentList = result.data.billPayMentArray;
                // Opens the fetched bill with "KEY_IS_SHOW" set to true.
                startActivity(TableDetailActivity.class, "KEY_IS_SHOW", true, "KEY_BILL", billData);
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }
}
