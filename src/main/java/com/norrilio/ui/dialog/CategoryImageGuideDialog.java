/*
 * Shows a fixed guide layout about adding category images, with no show-type animation. Its only
 * handled click is the back button, which dismisses the dialog.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

/***
 * 描述: 添加分类图片引导对话框
 */

public class CategoryImageGuideDialog extends CustomDialog {

    @ViewId(R.id.mBackButton) private View mBackButton;

    public CategoryImageGuideDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0);
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton);
    }

    @Override
    protected void onViewClick(View view) {
        // Any click on a view other than mBackButton does nothing here.
        if (view == mBackButton) {
            dismiss();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_category_image_guide;
    }
}
