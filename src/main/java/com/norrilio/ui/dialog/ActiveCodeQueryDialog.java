/*
 * Finds an activation code for a phone number, or lets the user buy one. The OK button validates
 * the typed number, hides the keyboard and queries by mobile. On success it stores the result,
 * dismisses and calls the ok listener, and the caller then reads getData. The buy button fetches
 * prepaid info for the shop user and phone given to setData and opens an ActiveCodeBuyDialog. When
 * that dialog reports success, the bought code is wrapped the same way and this dialog closes
 * through the same listener. show and dismissFinish start and stop the keyboard layout listener.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.manager.AgentDeviceManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.ActivateCodeData;
import com.norrilio.model.http.entity.ActivateCodeGetData;
import com.norrilio.model.http.entity.ActiveCodePrepaidInfo;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.KeyboardLayoutManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

public class ActiveCodeQueryDialog extends CustomDialog {

  @ViewId(R.id.mCloseButton)
  private View mCloseButton;
  @ViewId(R.id.mPhoneEdit)
  private EditText mPhoneEdit;
  @ViewId(R.id.mOkButton)
  private View mOkButton;
  @ViewId(R.id.mErrorText)
  private TextView mErrorText;
  @ViewId(R.id.mErrorText2)
  private TextView mErrorText2;
  @ViewId(R.id.mBuyActiveCodeButton)
  private View mBuyActiveCodeButton;

  /**
   * Set by setData and used only by the purchase request; the phone lookup uses the number typed
   * into mPhoneEdit.
   */
  private int mShopUserId;
  private String mPhone;
  private KeyboardLayoutManager mKeyboardLayoutManager;
  /**
   * Null until either the lookup or the purchase supplies a code; getData returns it.
   */
  private ActivateCodeGetData mActivateCodeGetData;

  public ActiveCodeQueryDialog(BaseActivity activity) {
    super(activity, HDialog.ShowType.CENTER_FADE, 3f);
    setupView();
  }

  @Override
  protected int getContentView() {
    return R.layout.dialog_active_code_query;
  }

  private void setupView() {
    // Watches the activity's decor view; listening only starts in show.
    mKeyboardLayoutManager = new KeyboardLayoutManager(mActivity.getWindow().getDecorView());

    setViewClick(mCloseButton, mOkButton, mBuyActiveCodeButton);
    // An empty message hides both error views at startup.
    showErrorText("");
  }

  @Override
  protected void onViewClick(View v) {
    if (v == mCloseButton) {
      dismiss();
    } else if (v == mOkButton) {
      doOkClick();
    } else if (v == mBuyActiveCodeButton) {
      doBuyActiveCodeClick();
    }
  }

  public void setData(int shopUserId, String phone) {
    mShopUserId = shopUserId;
    mPhone = phone;
  }

  private void doBuyActiveCodeClick() {
    mActivity.showLoading(false);
    String agentId = AgentDeviceManager.getInstance().getAgentId();
    // The purchase uses the phone from setData plus the agent id held by AgentDeviceManager, not
    // the edited number.
    Api.getActivateCodePrepaidInfo(mShopUserId,
        mPhone, agentId, new OnApiCallback<ResultData<ActiveCodePrepaidInfo>>() {
          @Override
          public void onSuccess(ResultData<ActiveCodePrepaidInfo> result) {
            mActivity.dismissLoading();
            if (ResultHelper.isFailed(result)) {
              ToastUtils.show(result.message);
              return;
            }
            // Any non-failed result is passed on as is; the buy dialog's setData reads payAmount
            // and payUrl from it.
            showActiveCodeBuyDialog(result.data);
          }

          @Override
          public void onFailed(MException exception) {
            mActivity.dismissLoading();
            ToastUtils.show(exception.getMessage());
          }
        });
  }

  private void showActiveCodeBuyDialog(ActiveCodePrepaidInfo data) {
    final ActiveCodeBuyDialog dialog = new ActiveCodeBuyDialog(mActivity);
    dialog.setData(data);
    dialog.setOnOkListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 成功拿到激活码，直接返回
        ActivateCodeData data = dialog.getActivateCodeData();
        // Wraps the bought code in an ActivateCodeGetData, so getData returns the same type
        // whichever path produced the code.
        mActivateCodeGetData = new ActivateCodeGetData();
        mActivateCodeGetData.activateCode = data.activationCode;

        dismiss();
        if (mOkClickListener != null) {
          mOkClickListener.onClick(null);
        }
      }
    }).show();
  }

  @Override
  public void show() {
    super.show();
    // The root background and OK button are passed in so the layout can react while the keyboard
    // is shown.
    mKeyboardLayoutManager.startListener(getDialogRootBackground(), mOkButton);
  }

  @Override
  public void dismissFinish() {
    super.dismissFinish();
    mKeyboardLayoutManager.stopListener();
  }

  public ActivateCodeGetData getData() {
    return mActivateCodeGetData;
  }

  private void showErrorText(String error) {
    mErrorText.setText(error);
    // Both error views are shown or hidden together, based only on whether the message is empty.
    mErrorText.setVisibility(CheckUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    mErrorText2.setVisibility(CheckUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
  }

  private void doOkClick() {
    String phone = mPhoneEdit.getText().toString();
    // An invalid number only shows a toast, and no request is sent.
    if (!CheckUtils.isMobileNumber(phone)) {
      ToastUtils.show(R.string.invalid_phone);
      return;
    }

    SystemUtils.hideKeyboard(mActivity);

    startQueryActiveCode(phone);
  }

  private void startQueryActiveCode(final String phone) {
    mActivity.showLoading(false);
    Api.getActivateCodeByMobile(phone, new OnApiCallback<ResultData<ActivateCodeGetData>>() {
      @Override
      public void onSuccess(ResultData<ActivateCodeGetData> result) {
        mActivity.dismissLoading();
        // Server failures and empty codes are shown inline and the dialog stays open for another
        // try, while transport failures in onFailed show a toast instead.
        if (ResultHelper.isFailed(result)) {
          showErrorText(result.message);
          return;
        }

        if (result.data == null || CheckUtils.isEmpty(result.data.activateCode)) {
          showErrorText(ResUtils.getString(R.string.active_code_get_null));
          return;
        }

        // Stored before the dismiss, so the ok listener can read it through getData.
        mActivateCodeGetData = result.data;

        dismiss();
        if (mOkClickListener != null) {
          mOkClickListener.onClick(null);
        }
      }

      @Override
      public void onFailed(MException exception) {
        mActivity.dismissLoading();
        ToastUtils.show(exception.getMessage());
      }
    });
  }
}
