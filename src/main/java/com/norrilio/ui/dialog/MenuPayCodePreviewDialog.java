/*
 * Previews a menu item that can be paid for by code. It fills in the item name and a formatted
 * price, then builds a QR code image from the given URL on a background task. Both the close
 * button and the OK button simply dismiss the dialog.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.entity.PayCodeMenu;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

public class MenuPayCodePreviewDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    @ViewId(R.id.mMenuNameText)
    private TextView mMenuNameText;

    @ViewId(R.id.mMenuPriceText)
    private TextView mMenuPriceText;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    public MenuPayCodePreviewDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton);
    }

    @Override
    protected void onViewClick(View v) {
        // The base class handling runs first, then either of the two buttons closes the dialog.
        super.onViewClick(v);
        if (v == mCloseButton || v == mOkButton) {
            dismiss();
        }
    }

    /**
     * Uses the price-with-unit format when the item has a unit name, and the plain money format
     * otherwise. In both cases the price goes through `ParseUtils.decimal2`.
     */
    public void setData(PayCodeMenu menuVo, final String url) {
        mMenuNameText.setText(menuVo.menuName);

        String priceText;
        if (CheckUtils.isEmpty(menuVo.menuUnitName)) {
            priceText = ResUtils.getString(R.string.money_format, ParseUtils.decimal2(menuVo.menuPrice));
        } else {
            priceText = ResUtils.getString(R.string.money_unit_format, ParseUtils.decimal2(menuVo.menuPrice), menuVo.menuUnitName);
        }
        mMenuPriceText.setText(priceText);

        // The QR bitmap is built off the UI thread and set on the image view in `onPostExecute`.
        // The name and price are shown immediately, before the image arrives.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {

            @Override
            public Bitmap doInBackground() {
                // The pixel size comes from a dimension resource and is used for both width and
                // height, so the code is square.
                int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                Bitmap bitmap = CommUtils.createQrCode(url, size, size, true);
                return bitmap;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_pay_code_menu_preview;
    }
}
