/*
 * Shows a centered dialog with a title, a subtitle and an image, filled by one of two setData
 * overloads after construction. The resource overload sets the image directly from a drawable and
 * leaves the alert text alone. The string overload also sets the alert text, hides it when empty,
 * and builds a QR bitmap for the given URL in the background, placing it in the image view when
 * done. Only the close button dismisses the dialog.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QrCodeShowDialog extends CustomDialog {

    // Join point handed to the autowiring aspect when the constructor runs
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("QrCodeShowDialog.java", QrCodeShowDialog.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.QrCodeShowDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 39);
    }

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mTitleSecondText)
    private TextView mTitleSecondText;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mAlertText)
    private TextView mAlertText;

    public QrCodeShowDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3f);
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, activity);
        // Runs the autowiring aspect for this instance before setupView wires the close button.
        AutowiredAspect.aspectOf().beforeConstructor(point);

        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if (v == mCloseButton) {
            dismiss();
        }
    }

    /**
     * The alert text is not touched here, so its content and visibility stay as the layout or an
     * earlier call left them.
     */
    public void setData(int titleRes, int titleSecondRes, int drawableRes) {
        mTitleText.setText(titleRes);
        mTitleSecondText.setText(titleSecondRes);
        mImageView.setImageResource(drawableRes);
    }

    public  void setData(String title, String titleSecond, String alertStr, final String url) {
        mTitleText.setText(title);
        mTitleSecondText.setText(titleSecond);
        mAlertText.setText(alertStr);
        // An empty alert string hides the view entirely instead of leaving a blank line.
        mAlertText.setVisibility(CheckUtils.isEmpty(alertStr) ? View.GONE : View.VISIBLE);
        // QR generation runs off the main thread; until onPostExecute runs, the image view keeps
        // whatever it showed before.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // Uses the larger qr_code_size dimension, and the square bitmap has that size on
                // both sides.
                int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(url, size, size, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_qr_code_show;
    }
}
