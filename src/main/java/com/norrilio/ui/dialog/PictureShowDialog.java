/*
 * Displays one image in a dialog, loaded from a URL through ImageManager, from a Bitmap or from a
 * drawable resource. Tapping the image or its surrounding layout closes the dialog. The optional
 * confirm button also closes it and then calls mOkClickListener. fullView stretches the image to
 * its parent, and setConfirmButtonVisible controls whether the confirm button appears at all.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.ImageManager;

public class PictureShowDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mImageRootLayout)
    private View mImageRootLayout;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mConfirmButton)
    private View mConfirmButton;

    public PictureShowDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        setupView();
    }

    private void setupView() {
        setViewClick(mImageRootLayout, mImageView, mConfirmButton);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_picture_show;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mImageRootLayout
                || view == mImageView
                || view == mCloseButton) {
            dismiss();
        } else if (view == mConfirmButton) {
            // The dialog is dismissed before the listener runs, so the listener works with a
            // dialog that is already closed.
            dismiss();
            if (mOkClickListener != null) {
                mOkClickListener.onClick(view);
            }
        }
    }

    public void fullView() {
        // The cast needs the image view's parent in dialog_picture_show to be a RelativeLayout, or
        // it throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // The image fills its parent in both directions.
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mImageView.setLayoutParams(params);
    }

    public void setConfirmButtonVisible(boolean visible) {
        // GONE removes the button from the layout rather than only hiding it.
        mConfirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setData(String imgUrl) {
        ImageManager.getInstance().showMemberImage(mImageView, imgUrl);
    }

    public void setData(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setData(int resId) {
        mImageView.setImageResource(resId);
    }
}
