/*
 * Shows a centred dialog with a QR code built from a ticket URL plus a description line. The
 * caller constructs it, then calls setData, and the close button dismisses it.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

public class StoreTicketUrlHintDialog extends CustomDialog
{
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mTicketDescText)
    private TextView mTicketDescText;
    @ViewId(R.id.mTicketUrlImage)
    private ImageView mTicketUrlImage;

    public StoreTicketUrlHintDialog(BaseActivity activity)
    {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.0F);
        setupView();
    }

    @Override
    protected int getContentView()
    {
        return R.layout.dialog_store_ticket_url_hint;
    }

    private void setupView()
    {
        // Registers the close view with the base class click handling, which routes its taps to
        // onViewClick.
        setViewClick(mCloseButton);
    }

    @Override
    protected void onViewClick(View v)
    {
        if (v == mCloseButton)
        {
            onCloseClicked();
        }
    }

    private void onCloseClicked()
    {
        dismiss();
    }

    //setData

    public void setData(String url, String desc)
    {
        //url
        if (!CheckUtils.isEmpty(url))
        {
            // The same pixel size is used for width and height, so the QR bitmap is square. When
            // url is empty this block is skipped and the image keeps whatever it showed before.
            int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
            Bitmap bmp = CommUtils.createQrCode(url, size, size);
            mTicketUrlImage.setImageBitmap(bmp);
        }
        //desc
        mTicketDescText.setText(CheckUtils.isEmpty(desc) ? "" : desc);
    }
}
