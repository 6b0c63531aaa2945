/*
 * Settings page with two buttons that open the menu recycle bin dialog and the member recycle bin
 * dialog on the host activity.
 */
package com.norrilio.ui.fragment.setting;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.dialog.MemberRecycleBinDialog;
import com.norrilio.ui.dialog.MenuRecycleBinDialog;
import com.norrilio.ui.fragment.base.BaseFragment;

public class MainSettingRecycleBinFragment extends BaseFragment {

    @ViewId(R.id.mMenuRecycleBinButton)
    private View mMenuRecycleBinButton;

    @ViewId(R.id.mMemberRecycleBinButton)
    private View mMemberRecycleBinButton;

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_setting_recycle_bin;
    }

    @Override
    public void setupView(View view) {
        setViewClick(mMenuRecycleBinButton, mMemberRecycleBinButton);
    }

    @Override
    protected void onViewClick(View v) {
        // Calls the base handler first, then dispatches by comparing the clicked view with the two
        // registered buttons.
        super.onViewClick(v);
        if (v == mMenuRecycleBinButton) {
            doMenuRecycleBinClick();
        } else if (v == mMemberRecycleBinButton) {
            doMemberRecycleBinClick();
        }
    }

    private void doMenuRecycleBinClick() {
        MenuRecycleBinDialog dialog = new MenuRecycleBinDialog(mActivity);
        // Not cancelable, so the back key and a touch outside do not dismiss it, and the dialog
        // must close itself.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void doMemberRecycleBinClick() {
        MemberRecycleBinDialog dialog = new MemberRecycleBinDialog(mActivity);
        dialog.setCancelable(false);
        dialog.show();
    }
}
