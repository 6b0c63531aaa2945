/*
 * Shows a right-side pop-up that displays the takeout unbind layout. Its OK button is hidden and
 * the back button closes it.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.CommUtils;

public class TakeoutEleUnbindDialog extends TitleDialog {

    public TakeoutEleUnbindDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());

        setupView();
    }

    private void setupView() {
        // With OK hidden, the back button is the only registered click, so onViewClick handles
        // just mBackButton.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_takeout_ele_unbind;
    }
}
