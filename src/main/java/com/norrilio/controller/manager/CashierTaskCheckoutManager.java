/*
 * Carries out checkout tasks handed to this cashier device. Each task of type CHECKOUT is decoded
 * from its JSON parameter into a CheckoutAddVo and run through the checkout service. A successful
 * checkout posts a QrPayResultCheckoutEvent for the bill and opens a hint screen naming the table.
 * A missing parameter or an MException from checkout is reported back through
 * cashierTaskUpdateResult.
 */
package com.norrilio.controller.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CashierTaskTypeEnum;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CashierTask;
import com.norrilio.model.http.entity.CashierTaskParam;
import com.norrilio.model.service.ICheckoutService;
import com.norrilio.support.eventBus.QrPayResultCheckoutEvent;
import com.norrilio.ui.activity.CheckoutSuccessHintActivity;
import com.norrilio.ui.entity.CheckoutSuccessHintParam;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class CashierTaskCheckoutManager {

    @Autowired
    private ICheckoutService mCheckoutService;

    private static final CashierTaskCheckoutManager mInstance = new CashierTaskCheckoutManager();

    private CashierTaskCheckoutManager() {
    }

    public static CashierTaskCheckoutManager getInstance() {
        return mInstance;
    }

    /**
     * Tasks of any other type are skipped without any report. This method reports a result only on
     * the two failure paths.
     */
    public void handleCheckout(List<CashierTask> taskList) {
        if (CheckUtils.isEmpty(taskList)) {
            return;
        }

        for (CashierTask task : taskList) {
            if (!CashierTaskTypeEnum.CHECKOUT.getId().equals(task.taskType)) {
                continue;
            }

            CashierTaskParam param = JsonUtils.from(task.taskParam, CashierTaskParam.class);
            if (param == null) {
                cashierTaskUpdateResult(task.taskCode, ResultHelper.failed("taskParam is null"));
                continue;
            }

            CheckoutAddVo checkoutVo = new CheckoutAddVo();

            checkoutVo.BillID = param.billId;
            checkoutVo.userPay = param.userPay;
            // The amount due is set equal to what the user pays, so the checkout is for exactly
            // userPay.
            checkoutVo.SumToPay = param.userPay;

            checkoutVo.billPaymentList = param.paymentList;

            checkoutVo.devId = DeviceUtils.devId;
            checkoutVo.UserID = param.employeeId;

            checkoutVo.member = param.memberInfo;
            checkoutVo.payBarcode = param.barcode;

            try {
                mCheckoutService.checkout(checkoutVo);

                QrPayResultCheckoutEvent event = new QrPayResultCheckoutEvent();
                event.BillID = param.billId;
                EventBusUtils.post(event);

                // resultStoreBill is not set in this method; it holds whatever checkout left on
                // the VO and supplies the table ID for the hint.
                StoreBill storeBill = checkoutVo.resultStoreBill;

                CheckoutSuccessHintParam hintParam = new CheckoutSuccessHintParam();

                hintParam.hintText = ResUtils.getString(R.string.table_checkout_success_hint_fmt,
                        storeBill.TableID);

                // The spoken text is the same as the shown text.
                hintParam.speechText = hintParam.hintText;

                Intent intent = new Intent(MyApp.getInstance(), CheckoutSuccessHintActivity.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the application
                // context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("KEY_CHECKOUT_SUCCESS_HINT_PARAM", hintParam);
                MyApp.getInstance().startActivity(intent);

            } catch (MException e) {
                e.printStackTrace();

                // The exception is converted into a Result, so the server gets the failure reason
                // for this task code.
                cashierTaskUpdateResult(task.taskCode, ResultHelper.result(e));
            }
        }

    }

    /**
     * Sends the Result as JSON together with the current store ID and the task code. If the upload
     * itself fails it is only printed, so the task gets no further report from here.
     */
    private void cashierTaskUpdateResult(String taskCode, Result result) {
        String resultJson = JsonUtils.to(result);

        try {
            Api.cashierTaskUpdateResult(StoreCache.getStoreId(),
                    taskCode, BooleanEnum.TRUE.getValue(), resultJson);

        } catch (MException e) {
            e.printStackTrace();
        }
    }

}
