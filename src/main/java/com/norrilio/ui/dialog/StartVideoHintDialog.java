/*
 * Shows a deprecated hint dialog that displays a QR code of CommUtils.getGuideUrl() with a close
 * button that dismisses it. The QR bitmap is generated by a background task started in the
 * constructor, so it may be ready before or after show is called.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CommUtils;

@Deprecated
public class StartVideoHintDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    public StartVideoHintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2);
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_start_video_hint;
    }

    private void setupView() {
        setViewClick(mCloseButton);
        // Uses AsyncTaskUtils.start instead of startForSerial. The image view stays empty until
        // onPostExecute sets the bitmap.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {

            @Override
            public Bitmap doInBackground() {
                String url = CommUtils.getGuideUrl();
                int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(url, qrCodeSize, qrCodeSize, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        }
    }
}
