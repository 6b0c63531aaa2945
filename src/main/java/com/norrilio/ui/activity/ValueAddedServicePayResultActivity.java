/*
 * Shows the store's unread value-added service pay results one at a time. Each round starts with
 * startQueryData, which fetches one unread record off the UI thread and passes it to updateView,
 * or closes the screen when there is none or the query fails. The OK button first marks the
 * displayed record as read, then queries again, so the next query returns the following record.
 * The back key is ignored, so the screen only closes once every result has been read.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.MemberRoamStoreAddDialog;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public class ValueAddedServicePayResultActivity extends BaseActivity {

    @ViewId(R.id.mContainerLayout)
    private View mContainerLayout;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mSuccessText)
    private TextView mSuccessText;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @Autowired
    private IValueAddedServiceController mValueAddedServiceController;

    /**
     * The record currently on screen; its id is what updatePayResultHasRead marks as read.
     */
    private SystemValueAddedServiceRecord mPayResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_added_service_pay_result);

        setViewClick(mOkButton);
        startQueryData();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mOkButton) {
            startGetNextResult();
        }
    }

    private void startGetNextResult() {
        // Marking read runs synchronously before the next query starts, so the query does not
        // return the same record again.
        updatePayResultHasRead();
        startQueryData();
    }

    private void updateView(SystemValueAddedServiceRecord item) {
        mPayResult = item;
        showContainerLayout(true);

        mTitleText.setText(R.string.buy_success);

        // The message depends on the product code, and some products use ResTemplate resources
        // instead of plain string ids.
        if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.SMS_MEMBER_BALANCE.getCode())) {
            mSuccessText.setText(ResUtils.getString(R.string.buy_sms_hint_format, item.serviceUsedCount));
        } else if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.TAKEOUT.getCode())) {
            mSuccessText.setText(R.string.buy_takeout_success_hint);
        } else if (CheckUtils.isEquals(item.serviceProductCode,ValueAddedServiceProductEnum.DATA_DELETE.getCode())){
            mSuccessText.setText(R.string.buy_data_delete_success_hint2);
        } else if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.QR_DISHES.getCode())) {
            mSuccessText.setText(ResTemplate.qr_order_dishes_service_success_hint.resId());
        } else if (CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode())) {
            mSuccessText.setText(R.string.weight_scale_service_success_hint);
        } else if(CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.SELF_ORDER.getCode())){
            mSuccessText.setText(ResTemplate.self_order_service_success_hint.resId());
        } else if(CheckUtils.isEquals(item.serviceProductCode, ValueAddedServiceProductEnum.STANDARD_STORE.getCode())){
            mSuccessText.setText(R.string.to_standard_by_code_success_hint);
        } else {
            // Any other product gets a generic message built from its enum name, or an empty name
            // when the code matches no enum value.
            ValueAddedServiceProductEnum valueAddedServiceProduct = ValueAddedServiceProductEnum.getByCode(item.serviceProductCode);
            String success = ResUtils.getString(R.string.success_buy_service_format, valueAddedServiceProduct == null ? "" : valueAddedServiceProduct.getName());
            mSuccessText.setText(success);
        }
    }

    /**
     * Leaving the body empty swallows the back key; the screen closes itself through
     * startQueryData once no unread result remains.
     */
    @Override
    public void onBackPressed() {
        //不能响应返回键，活动窗口自己关闭
    }

    private void showMemberRoamStoreAddDialog() {
        MemberRoamStoreAddDialog dialog = new MemberRoamStoreAddDialog(mActivity);
        dialog.show();
        // Dismissing this dialog moves on to the next unread result, just as the OK button does.
        dialog.setOnDismissListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startGetNextResult();
            }
        });
    }

    private void showContainerLayout(boolean isShow) {
        mContainerLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void startQueryData() {
        // The content stays hidden while loading so the previous record is not shown during the
        // query.
        showContainerLayout(false);
        showLoading(false);
        new AsyncTask<Void, Void, SystemValueAddedServiceRecord>() {
            @Override
            protected SystemValueAddedServiceRecord doInBackground(Void... voids) {
                try {
                    return mValueAddedServiceController.getUnReadPayResult();
                } catch (MException e) {
                    e.printStackTrace();
                    // A failed query is treated the same as having no unread record, which closes
                    // the screen.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(SystemValueAddedServiceRecord result) {
                dismissLoading();
                if (result == null) {
                    finish();
                    return;
                }

                updateView(result);
            }
        }.execute();
    }

    private void updatePayResultHasRead() {
        // Nothing is marked before the first record has been shown.
        if (mPayResult == null) return;
        try {
            mValueAddedServiceController.setPayResultHasRead(mPayResult.id);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

}
