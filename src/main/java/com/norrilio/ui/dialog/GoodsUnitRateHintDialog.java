/*
 * Centered fading hint dialog that shows a fixed layout about the goods unit conversion rate and
 * closes when its OK button is tapped.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/**
 * 商品辅助单位换算提示对话框
 */
public class GoodsUnitRateHintDialog extends CustomDialog {

    public GoodsUnitRateHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2);
        setupView();
    }

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    /**
     * The button has no other action, so tapping it only dismisses the dialog.
     */
    private void setupView() {
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_goods_unit_rate_hint;
    }

}
