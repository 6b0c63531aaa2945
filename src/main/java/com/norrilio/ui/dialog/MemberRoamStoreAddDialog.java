/*
 * Links another store to the current one after SMS verification: the user enters a store code,
 * requests a code sent to that store's mobile number, then confirms. Requesting a code starts a
 * 60-second countdown driven by mHandler, which ticks once a second and relabels the get-code
 * button until resetCountDown restores it. Confirming parses the store id out of the code and runs
 * the controller's addChainRelation on a background task. It then tells the listener and shows a
 * result message whose click closes this dialog.
 */
package com.norrilio.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IStoreController;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.VerifyCodeByStoreResult;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.DialogUtils;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

public class MemberRoamStoreAddDialog extends CustomDialog
{
    /**
     * Seconds in one countdown; a count still equal to this value means no countdown is running.
     */
    private static final int DEFAULT_COUNT_DOWN = 60;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mStoreCodeEdit)
    private EditText mStoreCodeEdit;
    @ViewId(R.id.mVerifyCodeEdit)
    private EditText mVerifyCodeEdit;
    @ViewId(R.id.mGetCodeButton)
    private TextView mGetCodeButton;
    @ViewId(R.id.mVerifyCodeHintText)
    private TextView mVerifyCodeHintText;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    /**
     * Set to the default by resetCountDown and lowered by one on each handler tick.
     */
    private int mCountDown = DEFAULT_COUNT_DOWN;
    private Handler mHandler;

    @Autowired
    private IStoreController mStoreController;

    private OnMemberRoamStoreAddListener mListener;

    public interface OnMemberRoamStoreAddListener {
        void onMemberRoamStoreAdd(StoreChain data);
    }

    public MemberRoamStoreAddDialog(BaseActivity activity)
    {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.0F);

        mCountDown = DEFAULT_COUNT_DOWN;
        // Each message lowers the count, shows it on the button and posts itself again a second
        // later until the count reaches zero, when everything is reset. The first message is sent
        // with no delay, so the label reads 59 at once, and the reset follows the 60th tick.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                mCountDown--;
                mGetCodeButton.setText(ResUtils.getString(R.string.get_later_format,mCountDown));

                if(mCountDown > 0)
                {
                    mHandler.sendEmptyMessageDelayed(msg.what, 1000);
                }
                else
                {
                    resetCountDown();
                }
            }
        };

        setupView();
    }

    private void setupView()
    {
        // Cancelling from outside is turned off, so the close button and the success message are
        // the ways out.
        setCancelable(false);

        setViewClick(mOkButton, mCloseButton, mGetCodeButton);
    }

    @Override
    protected void onViewClick(View view)
    {
        if (view == mCloseButton)
        {
            dismiss();
        }
        else if (view == mOkButton)
        {
            doOkButtonClick();
        }
        else if(view == mGetCodeButton)
        {
            doGetCodeButtonClick();
        }
    }

    private void doGetCodeButtonClick()
    {
        String storeCode = mStoreCodeEdit.getText().toString();

        // store codes are "600" followed by the store id
        if (CheckUtils.isEmpty(storeCode) || !storeCode.startsWith("600"))
        {
            ToastUtils.show(R.string.store_code_null);
            return;
        }

        // While a countdown runs the get-code button is also disabled, so this check mostly guards
        // against a repeat request.
        if(isCountDowning())
        {
            ToastUtils.show(R.string.try_after);
            return;
        }

        // For example, the code "600123" gives the substring "123" and store id 123.
        int storeId = ParseUtils.parseInt(storeCode.substring(3));

        startGetSms(storeId);
    }

    private void doOkButtonClick()
    {
        String storeCode = mStoreCodeEdit.getText().toString();

        if (CheckUtils.isEmpty(storeCode) || !storeCode.startsWith("600"))
        {
            ToastUtils.show(R.string.store_code_null);
            return;
        }

        String smsCode = mVerifyCodeEdit.getText().toString();

        if(CheckUtils.isEmpty(smsCode))
        {
            ToastUtils.show(R.string.verify_code_null);
            return;
        }

        int storeId = ParseUtils.parseInt(storeCode.substring(3));

        // The prefix check alone accepts input such as "600" or "600abc", so the parsed id is also
        // required to be positive before the request is made.
        if (storeId <= 0)
        {
            ToastUtils.show(R.string.store_code_null);
            return;
        }

        startAddRelation(StoreCache.getStoreId(), storeId, smsCode);
    }

    /**
     * The controller call can block, so it runs in doInBackground, and the MException it throws
     * becomes a failed ResultData. onPostExecute then handles success and failure the same way.
     */
    private void startAddRelation(int storeId, int relationStoreId, String verifyCode) {
        mActivity.showLoading(false);

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<StoreChain>>()
        {
            @Override
            public ResultData<StoreChain> doInBackground()
            {
                try
                {
                    StoreChain data = mStoreController.addChainRelation(storeId, relationStoreId, verifyCode);

                    return ResultHelper.successResultData(data);
                }
                catch (MException e)
                {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<StoreChain> resultData)
            {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(resultData))
                {
                    ToastUtils.show(resultData.message);
                } else
                {
                    // The listener gets the new chain before the message is shown, so callers can
                    // update their own views while the message is still open.
                    if (mListener != null) {
                        mListener.onMemberRoamStoreAdd(resultData.data);
                    }

                    String message = ResUtils.getString(R.string.relation_store_success);
                    // Text that the server returns in compareInfo replaces the default success
                    // message.
                    if (!CheckUtils.isEmpty(resultData.data.compareInfo)) {
                        message = resultData.data.compareInfo;
                    }

                    DialogUtils.show(mActivity, message, 3.0F, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    private void resetView()
    {
        mStoreCodeEdit.setText("");
        mVerifyCodeEdit.setText("");
        resetCountDown();

        mVerifyCodeHintText.setText("");
    }

    private boolean isCountDowning()
    {
        // True from the first tick until resetCountDown runs, because the count only moves away
        // from the default while ticking.
        return mCountDown != DEFAULT_COUNT_DOWN;
    }

    private void startGetSms(int storeId)
    {
        mActivity.showLoading(false);

        Api.getMemberRoamStoreAddSms(storeId, new OnApiCallback<ResultData<VerifyCodeByStoreResult>>()
        {
            @Override
            public void onSuccess(ResultData<VerifyCodeByStoreResult> resultData)
            {
                mActivity.dismissLoading();

                if (ResultHelper.isFailed(resultData))
                {
                    ToastUtils.show(resultData.message);
                }
                else
                {
                    ToastUtils.show(R.string.sms_send_success);

                    // The hint shows the mobile number that received the SMS in starred form; a
                    // code returned in the response is filled in for the user.
                    mVerifyCodeHintText.setText(ResUtils.getString(R.string.verify_code_hint_format, CommUtils.getStarPhone(resultData.data.mobile)));

                    if(!CheckUtils.isEmpty(resultData.data.verifyCode))
                    {
                        mVerifyCodeEdit.setText(resultData.data.verifyCode);
                    }

                    mGetCodeButton.setEnabled(false);
                    // Message code 0 starts the tick chain; each tick passes the same code on.
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailed(MException e)
            {
                mActivity.dismissLoading();

                ToastUtils.show(e.getMessage());

                // A failed request puts the button back in its ready state so the user can try
                // again.
                resetCountDown();
            }
        });
    }

    private void resetCountDown()
    {
        // Passing null removes every pending tick, so an older chain cannot keep lowering the
        // count after the reset.
        mHandler.removeCallbacksAndMessages(null);
        mCountDown = DEFAULT_COUNT_DOWN;
        mGetCodeButton.setEnabled(true);
        mGetCodeButton.setText(R.string.get_verify_code);
    }

    @Override
    protected int getContentView()
    {
        return R.layout.dialog_member_roam_store_add;
    }

    public void setOnMemberRoamStoreAddListener(OnMemberRoamStoreAddListener listener) {
        this.mListener = listener;
    }
}
