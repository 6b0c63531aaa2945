/*
 * Lets staff look up current meal orders and mark them picked up or reprint their tickets. A code
 * from the external input view is routed by prefix: codes starting with "DC-" are parsed for an
 * order id, and anything else is treated as a member card number and resolved to a member id. A
 * face photo is another way to get a member id. Each path ends in getCurrentMealList, which
 * refills the adapter and switches from the scan layout to the list. Row buttons then open confirm
 * dialogs, and each choice runs a print or completion call on a background task and reports the
 * result by toast.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IPrintController;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.controller.manager.TencentCloudManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.QrMealOrderListAdapter;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.ToastUtils;

import java.util.ArrayList;

public class QrMealOrderCompleteDialog extends TitleDialog {

    @Autowired
    private ICheckoutController mCheckoutController;
    /**
     * Performs the completion and ticket printing calls; they are invoked only from
     * doInBackground, never on the UI thread.
     */
    @Autowired
    private IQrDishesOrderController mQrOrderController;
    @Autowired
    private IPrintController mPrintController;

    /**
     * Only one of the scan layout and the list is visible at a time; showScanView toggles both
     * together.
     */
    @ViewId(R.id.mScanLayout)
    private View mScanLayout;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;
    @ViewId(R.id.mListView)
    private ListView mListView;
    @ViewId(R.id.mMemberFaceButton)
    private View mMemberFaceButton;

    /**
     * Wraps mInputEdit and delivers each finished code to the listener set in
     * setupExternalInputView.
     */
    private ExternalInputView mExternalInputView;
    private QrMealOrderListAdapter mAdapter;

    public QrMealOrderCompleteDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        setTitle(R.string.meal_order_verify);
        setViewClick(mBackButton, mMemberFaceButton);
        // Orders are acted on through per-row buttons, so the dialog-level OK button has no use
        // here.
        mOkButton.setVisibility(View.GONE);
        setupExternalInputView();
        setupListView();
        // The dialog opens on the scan prompt; the list appears only after a query returns at
        // least one order.
        showScanView(true);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mMemberFaceButton) {
            doMemberFaceButtonClick();
        }
    }

    /**
     * Opens the face capture dialog; its OK button starts the member search with the captured
     * bitmap, and the capture dialog stays open while the search runs.
     */
    private void doMemberFaceButtonClick() {
        final FaceDetectorDialog dialog = new FaceDetectorDialog(mActivity);
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = dialog.getBitmap();
                startSearchMemberFace(bitmap, dialog);
            }
        }).show();
    }

    /**
     * Converts the face bitmap to Base64 and searches for a matching member off the UI thread,
     * then loads that member's current meal orders. A thrown MException is wrapped into a failed
     * ResultData so onPostExecute can show its message.
     */
    private void startSearchMemberFace(final Bitmap bitmap, final FaceDetectorDialog dialog) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreMember>>() {
            @Override
            public ResultData<StoreMember> doInBackground() {
                String faceBase64 = ImageUtils.bitmapToBase64(bitmap);
                try {
                    StoreMember member = TencentCloudManager.getInstance().searchFace(faceBase64);
                    return ResultHelper.successResultData(member);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreMember> data) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                // A successful search can still find no member, which is reported separately from
                // a failed call.
                if (data.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                // The capture dialog is dismissed only once a member is found, so after any
                // failure the user can capture again without reopening it.
                dialog.dismiss();
                getCurrentMealList(null, data.data.memberId);
            }
        });
    }

    /**
     * Lets a caller open the dialog on a known order number; the same "DC-" validation as for
     * scanned codes applies.
     */
    public void setData(String orderNo) {
        startQueryData(orderNo);
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String code) {
                if (CheckUtils.isEmpty(code)) {
                    return;
                }
                // Only the prefix decides the route, so a malformed "DC-" code is rejected in
                // startQueryData rather than tried as a card number.
                if (code.startsWith("DC-")) {
                    startQueryData(code);
                } else {
                    startQueryDataByMemberCard(code);
                }
            }
        });
        // Input is delivered to the listener only after start is called.
        mExternalInputView.start();
    }

    private void setupListView() {
        ArrayList<QrDishesOrderVo> list = Lists.newArrayList();
        mAdapter = new QrMealOrderListAdapter(mActivity, list);
        mAdapter.setIsOrderVerify(true);
        mListView.setAdapter(mAdapter);
        // Action codes other than 3 and 4 fall through and do nothing.
        mAdapter.setOnChildClickListener(new ArrayAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, int action) {
                QrDishesOrderVo item = mAdapter.getItem(position);
                // 3: print, 4: complete
                if (action == 3) {
                    doItemPrintClick(item);
                } else if (action == 4) {
                    doItemCompleteClick(item);
                }
            }
        });
    }

    /**
     * Asks how to reprint an order: the left button calls startPrintTicket with false, the right
     * button with true.
     */
    private void doItemPrintClick(final QrDishesOrderVo order) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.print_again_hint);
        dialog.setLeftButton(R.string.print_only_front);
        dialog.setRightButton(R.string.print_front_and_kitchen);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrintTicket(order, false);
            }
        }).setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrintTicket(order, true);
            }
        }).show();
    }

    /**
     * Sends a print request for the order in the background, tagged with the logged-in user id and
     * the isPrintAll flag. The order list is not changed; only a toast reports the outcome.
     */
    private void startPrintTicket(final QrDishesOrderVo order, final boolean isPrintAll) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                try {
                    MallPrintVo vo = new MallPrintVo();
                    vo.orderId = order.orderId;
                    vo.UserID = LoginManager.getInstance().getUserID();
                    vo.isPrintAll = isPrintAll;
                    vo.order = order;
                    mQrOrderController.mealPrint(vo);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (!ResultHelper.isSuccess(result)) {
                    ToastUtils.show(result.message);
                    return;
                }
                ToastUtils.show(R.string.operate_success);
            }
        });
    }

    /**
     * Asks whether to complete the order alone or to complete and print it; the left button passes
     * isPrint false, the right true.
     */
    private void doItemCompleteClick(final QrDishesOrderVo order) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(R.string.complete_and_print_ticket_hint);
        dialog.setLeftButton(R.string.complete_only);
        dialog.setRightButton(R.string.complete_and_print);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrderComplete(order, false);
            }
        }).setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrderComplete(order, true);
            }
        }).show();
    }

    private void showScanView(boolean isShow) {
        mScanLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the order as picked up through the controller in the background. If that call throws,
     * the order object is left untouched and the error message is shown.
     */
    private void startOrderComplete(final QrDishesOrderVo order, final boolean isPrint) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                VerifyCompleteVo vo = new VerifyCompleteVo();
                vo.orderId = order.orderId;
                vo.userId = LoginManager.getInstance().getUserID();
                try {
                    mQrOrderController.mallSelfPickComplete(vo);
                    // The local row is updated to match the server only after the completion call
                    // returns, and onPostExecute redraws it. The value 5 is one of the two states
                    // requested in getCurrentMealList.
                    order.qrDishesState = 5;
                    order.completeTime = TimeUtils.nowDateTime();
                    if (isPrint) {
                        MallPrintVo printVo = new MallPrintVo();
                        printVo.orderId = vo.orderId;
                        printVo.UserID = vo.userId;
                        printVo.isPrintAll = true;
                        printVo.order = order;
                        // Printing has its own catch, so a print failure is only logged and the
                        // completion still counts as a success.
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
                // The adapter already holds the mutated order object, so notifying it is enough to
                // redraw the row without querying again.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Takes the third dash-separated part of the code as the order id. For example, "DC-20-123"
     * splits into three parts and queries order 123. "DC-1-" splits into only two parts, because
     * split drops trailing empty strings, and is rejected.
     */
    private void startQueryData(String orderNo) {
        if (CheckUtils.isEmpty(orderNo) || !orderNo.startsWith("DC-")) {
            ToastUtils.show(R.string.invalid_meal_order_code);
            return;
        }
        String[] params = orderNo.split("-");
        if (CheckUtils.isEmpty(params) || params.length != 3) {
            ToastUtils.show(R.string.invalid_meal_order_code);
            return;
        }
        // Only the order id is sent; a null member id leaves that filter unused.
        getCurrentMealList(ParseUtils.parseLong(params[2]), null);
    }

    /**
     * Resolves a member card number to a member in the current store, then loads that member's
     * orders by member id. A failed call or a missing member stops with a toast and leaves the
     * current list as it is.
     */
    private void startQueryDataByMemberCard(String cardNo) {
        mActivity.showLoading(false);
        Api.queryMemberByCardId(StoreCache.getStoreId(), cardNo, new OnApiCallback<ResultData<StoreMember>>() {
            @Override
            public void onSuccess(ResultData<StoreMember> data) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(data)) {
                    ToastUtils.show(data.message);
                    return;
                }
                if (data.data == null) {
                    ToastUtils.show(R.string.member_null);
                    return;
                }
                getCurrentMealList(null, data.data.memberId);
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Exactly one of orderId and memberId is non-null from every caller here. The order type and
     * status filters are sent as JSON arrays.
     */
    private void getCurrentMealList(Long orderId, Integer memberId) {
        mActivity.showLoading(false);
        // 订单类型
        String orderType = JsonUtils.to(Lists.newArrayList(QrOrderTypeEnum.ORDER.getId()));
        // 订单状态
        String status = JsonUtils.to(Lists.newArrayList(1, 5));
        Api.getCurrentMealList(StoreCache.getStoreId(), orderId, memberId, orderType, status,
                new OnApiCallback<QrDishesOrderListRsp>() {
                    @Override
                    public void onSuccess(QrDishesOrderListRsp rsp) {
                        mActivity.dismissLoading();
                        if (ResultHelper.isFailed(rsp)) {
                            ToastUtils.show(rsp.message);
                            return;
                        }
                        // The previous results are replaced rather than merged; an empty or null
                        // response clears the list.
                        mAdapter.clear();
                        if (!CheckUtils.isEmpty(rsp.data)) {
                            mAdapter.addAll(rsp.data);
                        }
                        // With no matching orders, the scan layout returns and an informational
                        // dialog explains why.
                        showScanView(mAdapter.isEmpty());
                        if (mAdapter.isEmpty()) {
                            DialogUtils.show(mActivity, R.string.current_meal_not_data);
                        }
                    }

                    @Override
                    public void onFailed(MException e) {
                        // A failed request leaves the previously shown list untouched.
                        mActivity.dismissLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_qr_meal_order_complete;
    }

}
