/*
 * Membership promotion dialog. The become-member button opens ServiceMarket2Activity and closes
 * the dialog, and the close button just dismisses it. Tapping the hint text toggles its selected
 * state and saves that state through SPUtils under the key AD_RENRERIA_BUSINESS_MEMBER_HIDE.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.ServiceMarket2Activity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ViewUtils;

public class AdRenreriaBusinessMemberDialog extends CustomDialog {

  @ViewId(R.id.mBecomeMemberButton)
  private View mBecomeMemberButton;
  @ViewId(R.id.mHintText)
  private TextView mHintText;
  @ViewId(R.id.mCloseButton)
  private View mCloseButton;

  public AdRenreriaBusinessMemberDialog(BaseActivity activity) {
    // Passes 0f where the activation-code dialogs pass 3f to CustomDialog.
    super(activity, HDialog.ShowType.CENTER_FADE, 0f);
    setupView();
  }

  @Override
  protected int getContentView() {
    return R.layout.dialog_ad_renreria_business_member;
  }

  private void setupView() {
    setViewClick(mHintText, mCloseButton, mBecomeMemberButton);
  }

  @Override
  protected void onViewClick(View v) {
    if (v == mCloseButton) {
      dismiss();
    } else if (v == mHintText) {
      doHintTextClick();
    } else if (v == mBecomeMemberButton) {
      doBecomeMemberButtonClick();
    }
  }

  private void doBecomeMemberButtonClick() {
    // The activity is launched before the dialog is dismissed.
    mActivity.startActivity(ServiceMarket2Activity.class);
    dismiss();
  }

  private void doHintTextClick() {
    // Each tap flips the state, and the saved value always matches what is shown, so a second tap
    // writes false again.
    boolean selected = !mHintText.isSelected();
    ViewUtils.setSelected(mHintText, selected);
    SPUtils.putBoolean(mActivity, "AD_RENRERIA_BUSINESS_MEMBER_HIDE", selected);
  }
}
