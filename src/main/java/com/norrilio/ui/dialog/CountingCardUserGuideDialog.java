/*
 * Shows a static counting-card user guide in a right-side pop-up that has no OK action; the back
 * button closes it.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;

public class CountingCardUserGuideDialog extends TitleDialog {
    public CountingCardUserGuideDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, 0.0F);
        setupView();
    }

    private void setupView() {
        // The guide has nothing to confirm, so the OK button is hidden and only back remains.
        mOkButton.setVisibility(View.GONE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_counting_card_user_guide;
    }
}
