/*
 * Lists attached USB devices on demand. The start button clears the list, shows loading, and
 * enumerates the UsbManager device map on a background task. Each device becomes one formatted
 * text line, and the lines are shown once the task finishes.
 */
package com.norrilio.ui.dialog;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.TextListAdapter;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.TitleDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * USB设备检测对话框
 */
public class USBDeviceCheckDialog extends TitleDialog {

    @ViewId(R.id.mStartCheckButton)
    private View mStartCheckButton;
    @ViewId(R.id.mListView)
    private ListView mListView;

    private TextListAdapter mAdapter;

    private UsbManager mUsbManager;

    public USBDeviceCheckDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getSettingLeftRate());
        // Fetched once in the constructor and read later from the background task.
        mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        setupView();
    }

    private void setupView() {
        // The OK button is hidden because the dialog offers only back and start.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mStartCheckButton);
        mAdapter = new TextListAdapter(mActivity, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mStartCheckButton) {
            doStartCheckClick();
        }
    }

    private void doStartCheckClick() {
        // Clears old entries right away, so stale devices are not shown during the scan.
        mAdapter.clear();
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<List<String>>() {
            @Override
            public List<String> doInBackground() {
                List<String> list = new ArrayList<>();
                HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
                LogUtils.d("deviceList:" + deviceList);
                for (UsbDevice device : deviceList.values()) {
                    String productName = "-";
                    // getProductName exists only from Lollipop on; older systems show "-" instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        productName = device.getProductName();
                    }
                    // One line per device, e.g. "Name=<device
                    // path>,VendorId=1234,ProductId=5678,ProductName=-".
                    list.add(String.format("Name=%s,VendorId=%s,ProductId=%s,ProductName=%s", device.getDeviceName(), device.getVendorId(), device.getProductId(), productName));
                }
                return list;
            }

            @Override
            public void onPostExecute(List<String> result) {
                mActivity.dismissLoading();
                // Clearing again before adding makes each finished run replace the list instead of
                // appending to it.
                mAdapter.clear();
                if (!CheckUtils.isEmpty(result)) {
                    mAdapter.addAll(result);
                }
            }
        });
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_usb_check;
    }
}
