/*
 * Shows one booked dish order and lets staff edit its info or dishes, notify the kitchen, print,
 * check out or cancel it. The order comes either serialized in the starting intent or fetched by
 * id through Api. Either way it is rendered by updateView, which also shows or hides the action
 * buttons by order state. Print, notify-kitchen and cancel go through mBookDishController inside
 * AsyncTaskUtils tasks, while fetch and info update use Api callbacks. Most actions end by calling
 * updateView again or refetching with startQueryData, and mData always holds the order last
 * rendered.
 */
package com.norrilio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BookDishDeliveryTypeEnum;
import com.norrilio.constant.res.BookDishStateEnum;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishCancelVo;
import com.norrilio.controller.entity.bookDish.BookDishNotifyKitchenVo;
import com.norrilio.controller.entity.bookDish.BookDishPrintVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.BookOrderDetailListAdapter;
import com.norrilio.ui.dialog.BookDishAddV2Dialog;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

/**
 * 预订单详情
 */

public class BookOrderDetailActivity extends BaseActivity {

    @ViewId(R.id.mLeftView)
    private View mLeftView;
    @ViewId(R.id.mBackButton)
    private View mBackButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mUpdateMenuButton)
    private View mUpdateMenuButton;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mUserNameText)
    private TextView mUserNameText;
    @ViewId(R.id.mMobileText)
    private TextView mMobileText;
    @ViewId(R.id.mBookTimeText)
    private TextView mBookTimeText;
    @ViewId(R.id.mCreateTimeText)
    private TextView mCreateTimeText;
    @ViewId(R.id.mRemarkText)
    private TextView mRemarkText;
    @ViewId(R.id.mSubtotalText)
    private TextView mSubtotalText;
    @ViewId(R.id.mDiscountText)
    private TextView mDiscountText;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mSumPaidText)
    private TextView mSumPaidText;
    @ViewId(R.id.mPaymentText)
    private TextView mPaymentText;
    @ViewId(R.id.mDeliveryTypeText)
    private TextView mDeliveryTypeText;
    @ViewId(R.id.mAddressText)
    private TextView mAddressText;
    @ViewId(R.id.mAddressLayout)
    private View mAddressLayout;
    @ViewId(R.id.mSumPaidLayout)
    private View mSumPaidLayout;
    @ViewId(R.id.mPaymentLayout)
    private View mPaymentLayout;
    @ViewId(R.id.mCheckoutButton)
    private View mCheckoutButton;
    @ViewId(R.id.mNotifyKitchenButton)
    private View mNotifyKitchenButton;
    @ViewId(R.id.mStateText)
    private TextView mStateText;
    @ViewId(R.id.mUpdateInfoButton)
    private View mUpdateInfoButton;
    @ViewId(R.id.mCancelButton)
    private View mCancelButton;
    @ViewId(R.id.mPrintButton)
    private View mPrintButton;

    /**
     * Called only from the doInBackground bodies below, for print, notify kitchen and cancel.
     */
    @Autowired
    private IBookDishController mBookDishController;

    private BookOrderDetailListAdapter mAdapter;
    /**
     * Id used by startQueryData. It is -1 when the intent carries neither an id nor an order.
     */
    private long mOrderId;
    /**
     * Order currently on screen. Each updateView call replaces it, and click handlers read it at
     * click time, so buttons act on the last rendered order.
     */
    private BookDishOrderVo mData;
    /**
     * Returned to the caller on back. It stays RESULT_CANCELED unless startQueryData has run,
     * which switches it to RESULT_OK.
     */
    private int mResultCode = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_detail);
        // setupView must run before updateView, because updateView fills mAdapter, which setupView
        // creates.
        setupData();
        setupView();
        // A passed-in order is shown at once with no network call. Otherwise the order is fetched
        // by mOrderId.
        if (mData != null) {
            updateView(mData);
        } else {
            startQueryData();
        }
    }

    private void setupData() {
        mOrderId = getIntent().getLongExtra("KEY_BOOK_ORDER_ID", -1);
        // A serialized order wins over the plain id. For example, an id extra of 5 with an order
        // whose id is 8 leaves mOrderId at 8.
        mData = (BookDishOrderVo) getIntent().getSerializableExtra("KEY_BOOK_ORDER");
        if (mData != null) {
            mOrderId = mData.id;
        }
    }

    private void setupView() {
        // Every click on these views is routed through onViewClick.
        setViewClick(mLeftView, mBackButton, mCancelButton, mUpdateInfoButton, mUpdateMenuButton, mNotifyKitchenButton, mPrintButton, mCheckoutButton);

        // The list starts empty and is refilled on each updateView.
        mAdapter = new BookOrderDetailListAdapter(mActivity, new ArrayList<>());
        mListView.setAdapter(mAdapter);

    }

    private void updateView(BookDishOrderVo data) {
        this.mData = data;
        mTitleText.setText(data.takeNo);
        mDeliveryTypeText.setText(BookDishDeliveryTypeEnum.getNameById(data.deliveryType));

        // The phone line is written only when a phone exists. For example, countryCode 86 and
        // phone 1380000 give "+86 1380000".
        if (!CheckUtils.isEmpty(data.userPhone)) {
            mMobileText.setText(String.format("+%s %s", data.countryCode, data.userPhone));
        }
        mUserNameText.setText(ParseUtils.parseString(data.userName));
        mAddressText.setText(ParseUtils.parseString(data.address));
        // The address row shows only for takeout orders.
        mAddressLayout.setVisibility(data.deliveryType == BookDishDeliveryTypeEnum.TAKEOUT.getId() ? View.VISIBLE : View.GONE);
        mBookTimeText.setText(TimeUtils.getDateTimeNoSec(data.bookTime));
        mCreateTimeText.setText(TimeUtils.getDateTimeNoSec(data.createTime));
        mStateText.setText(BookDishStateEnum.getNameById(data.orderState));
        mRemarkText.setText(ParseUtils.parseString(data.remark));

        // Clearing first makes a reload replace the dish rows instead of appending to them.
        mAdapter.clear();
        mAdapter.addAll(data.itemList);

        mSubtotalText.setText(ParseUtils.decimal2(data.totalSubtotal));
        mDiscountText.setText(ParseUtils.decimal2(data.totalDiscount));
        mReceivablesText.setText(ParseUtils.decimal2(data.totalConsume));
        mSumPaidText.setText(ParseUtils.decimal2(data.totalPaid));
        mPaymentText.setText(CommUtils.getBillPaymentContentText(data.paymentDetailJson));

        // A finished order shows its paid total and payment rows, and print is its only visible
        // action.
        if (BookDishStateEnum.FINISH.getId() == data.orderState) {
            mUpdateInfoButton.setVisibility(View.GONE);
            mSumPaidLayout.setVisibility(View.VISIBLE);
            mPaymentLayout.setVisibility(View.VISIBLE);
            mUpdateMenuButton.setVisibility(View.GONE);
            mNotifyKitchenButton.setVisibility(View.GONE);
            mPrintButton.setVisibility(View.VISIBLE);
            mCheckoutButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        } else if (BookDishStateEnum.CANCEL.getId() == data.orderState) {
            mUpdateInfoButton.setVisibility(View.GONE);
            mSumPaidLayout.setVisibility(View.GONE);
            mPaymentLayout.setVisibility(View.GONE);
            mUpdateMenuButton.setVisibility(View.GONE);
            mNotifyKitchenButton.setVisibility(View.GONE);
            mPrintButton.setVisibility(View.GONE);
            mCheckoutButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        } else {
            // Other states only hide the payment rows. The action buttons keep whatever visibility
            // they already have.
            mSumPaidLayout.setVisibility(View.GONE);
            mPaymentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mLeftView || view == mBackButton) {
            // The caller gets RESULT_OK if the order was reloaded here, otherwise RESULT_CANCELED.
            finish(mResultCode);
        } else if (view == mUpdateInfoButton) {
            doUpdateInfoClick();
        } else if (view == mUpdateMenuButton) {
            doUpdateMenuClick(mData);
        } else if (view == mNotifyKitchenButton) {
            doNotifyKitchenClick(mData);
        } else if (view == mPrintButton) {
            doPrintClick(mData);
        } else if (view == mCheckoutButton) {
            doCheckoutClick(mData);
        } else if (view == mCancelButton) {
            doCancelClick(mData);
        }
    }

    private void doUpdateInfoClick() {
        // The order's fields are copied into an editable vo. The same vo instance is later sent by
        // startUpdateOrderInfo when OK is pressed.
        BookDishAddVo vo = MappingUtils.mapping(mData, BookDishAddVo.class);
        BookDishAddV2Dialog dialog = new BookDishAddV2Dialog(mActivity);
        dialog.setTitleText(R.string.update_book_order_info);
        dialog.setData(vo);
        // The dialog stays open on OK; startUpdateOrderInfo dismisses it only after a successful
        // update.
        dialog.setOnOkListener(view -> startUpdateOrderInfo(vo, dialog)).show();
    }

    private void doCancelClick(BookDishOrderVo billVo) {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.book_dish_cancel_hint);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        // The cancel request starts only from the right (OK) button.
        dialog.setOnRightButtonClickListener(view -> startCancel(billVo)).show();
    }

    private void doPrintClick(BookDishOrderVo billVo) {
        // Loading is shown before the task and dismissed in onPostExecute on both success and
        // failure.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // An MException from the controller becomes a failed Result, so onPostExecute can
                // show its message instead of the error escaping.
                try {
                    BookDishPrintVo vo = new BookDishPrintVo();
                    vo.bill = billVo;
                    vo.UserID = LoginManager.getInstance().getUserID();

                    mBookDishController.bookDishPrint(vo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    private void doUpdateMenuClick(BookDishOrderVo mData) {
        // Request code 1006 marks the dish-edit screen, and the listener below checks for it.
        mActivity.startActivityForResult(BookDishAddActivity.class, 1006, "KEY_BOOK_ORDER", mData);
        mActivity.setOnActivityResultListener((requestCode, resultCode, data) -> {
            // The listener clears itself first so it handles only this one result.
            mActivity.setOnActivityResultListener(null);
            // The order is refetched only when the edit screen returns RESULT_OK. Other outcomes
            // leave the view as it was.
            if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
                startQueryData();
            }
        });
    }

    /**
     * Same loading and error pattern as doPrintClick, but it sends a notify-kitchen request for
     * the same order.
     */
    private void doNotifyKitchenClick(BookDishOrderVo billVo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    BookDishNotifyKitchenVo vo = new BookDishNotifyKitchenVo();
                    vo.bill = billVo;
                    vo.UserID = LoginManager.getInstance().getUserID();

                    mBookDishController.bookDishNotifyKitchen(vo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                }
            }
        });
    }

    private void doCheckoutClick(BookDishOrderVo mData) {
        // The order is wrapped in a checkout bill whose BillID is also passed as a separate extra.
        CheckoutBillVo checkoutBill = parseToCheckoutBill(mData);

        mActivity.startActivityForResult(BookDishCheckoutActivity.class
                , 1000
                , "KEY_BILL_ID", checkoutBill.BillID
                , "KEY_CHECKOUT_BILL", checkoutBill);
        // The result listener is installed right after the checkout screen starts.
        setupActivityResultListener();
    }

    private CheckoutBillVo parseToCheckoutBill(BookDishOrderVo bookDishBill) {
        CheckoutBillVo vo = new CheckoutBillVo();
        // Each checkout click creates a new bill id, so repeated attempts never share one.
        vo.BillID = IdUtils.newId();
        vo.SumOfConsume = bookDishBill.totalConsume;
        // The amount to pay starts at the full consumption total. For example, totalConsume 58.00
        // gives SumToPay 58.00.
        vo.SumToPay = vo.SumOfConsume;
        vo.bookDishBill = bookDishBill;
        return vo;
    }

    private void setupActivityResultListener() {
        mActivity.setOnActivityResultListener(new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // This screen closes with RESULT_OK for any request or result code coming back,
                // including when checkout is left without paying.
                mActivity.setOnActivityResultListener(null);
                finish(Activity.RESULT_OK);
            }
        });
    }

    private void startQueryData() {
        // The code is set before the request, so back returns RESULT_OK even if this fetch fails.
        mResultCode = Activity.RESULT_OK;
        showLoading(false);
        Api.bookDishOrderGet(StoreCache.getStoreId(), mOrderId, new OnApiCallback<ResultData<BookDishOrderVo>>() {
            @Override
            public void onSuccess(ResultData<BookDishOrderVo> result) {
                dismissLoading();

                // There are three outcomes: a server failure shows its message, a success with no
                // order shows a null-bill toast, and otherwise the order is rendered.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else if (result.data == null) {
                    ToastUtils.show(R.string.exception_bill_null);
                } else {
                    updateView(result.data);
                }
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    private void startCancel(BookDishOrderVo billVo) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {

                BookDishCancelVo vo = new BookDishCancelVo();
                // The cancel request carries only the order id and the current user's id.
                vo.id = billVo.id;
                vo.userId = LoginManager.getInstance().getUserID();

                try {
                    mBookDishController.bookDishCancel(vo);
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
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // On success the local order is marked cancelled and rendered again without a
                    // refetch. updateView then hides every action.
                    billVo.orderState = BookDishStateEnum.CANCEL.getId();
                    updateView(billVo);
                }
            }
        });
    }

    private void startUpdateOrderInfo(BookDishAddVo vo, BookDishAddV2Dialog dialog) {
        showLoading(false);
        // The update targets mData.id, the order last rendered, not mOrderId.
        Api.bookDishOrderInfoUpdate(StoreCache.getStoreId(), mData.id, vo, new OnApiCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    // On failure the dialog stays open with the user's edits, so OK can be pressed
                    // again.
                    return;
                }
                ToastUtils.show(R.string.operate_success);
                dialog.dismiss();
                // After success the order is refetched so the screen shows the server's stored
                // values; this also sets mResultCode to RESULT_OK.
                startQueryData();
            }

            @Override
            public void onFailed(MException exception) {
                dismissLoading();
                ToastUtils.show(exception.getMessage());
            }
        });
    }

}
