/*
 * Prints the device's serial-number label on a USB label printer. The dialog shows the device
 * model and serial number. If a connected USB device matches the default product and vendor ids,
 * it is preselected; the user can pick another printer from UsbPrinterManager's list and set the
 * copy count, which defaults to 2. The first OK press loads the label template from assets, fills
 * in the serial as the barcode and the model, renders the label to a bitmap and builds a USB
 * PrinterConfig. Later presses reuse both until a different printer is chosen. Printing runs off
 * the main thread, and the cached bitmap is recycled in dismissFinish.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterDevice;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.base.ListDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceSnPrintDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mDeviceModelText)
    private TextView mDeviceModelText;
    @ViewId(R.id.mDeviceSnText)
    private TextView mDeviceSnText;
    @ViewId(R.id.mPrinterText)
    private TextView mPrinterText;
    @ViewId(R.id.mNumberText)
    private TextView mNumberText;
    @ViewId(R.id.mOkButton)
    private View mOkButton;

    /**
     * Asset path of the label template read by doOkClick.
     */
    private static final String LABEL_PATH = "model/label/sn_5020.mpxml";
    private static final int DEFAULT_VID = 1137;
    private static final int DEFAULT_PID = 85;
    private static final int DEFAULT_NUMBER = 2;

    /**
     * Selected printer; it stays null until a matching default device is found or the user picks
     * one, and OK refuses to print while it is null.
     */
    private UsbDevice mUsbDevice;
    /**
     * Rendered label cached between OK presses; when it is non-null, mPrinterConfig was also built
     * for the current printer.
     */
    private Bitmap mPrintBitmap;
    private int mPrintNumber;
    private PrinterConfig mPrinterConfig;

    public DeviceSnPrintDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        mPrintNumber = DEFAULT_NUMBER;
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mPrinterText, mNumberText);

        mDeviceModelText.setText(DeviceUtils.phoneModel);
        mDeviceSnText.setText(DeviceUtils.getShowDeviceSn());
        mNumberText.setText(String.valueOf(mPrintNumber));

        // The product id is passed first, then the vendor id. When no device matches, the printer
        // text is not set here.
        mUsbDevice = UsbPrinterManager.getInstance().getLocalUsbDevice(DEFAULT_PID, DEFAULT_VID, null);
        if (mUsbDevice != null) {
            mPrinterText.setText(CommUtils.getUsbDeviceText(mUsbDevice));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_device_sn_print;
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkClick();
        } else if (view == mPrinterText) {
            doPrintClick();
        } else if (view == mNumberText) {
            doNumberClick();
        }
    }

    private void doNumberClick() {
        NumericKeyboardDialog dialog = new NumericKeyboardDialog(mActivity);
        dialog.setTitleText(R.string.input_print_number);
        dialog.setNumber(String.valueOf(mPrintNumber));
        dialog.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parsed number is stored without a range check and shown back as the next
                // print count.
                mPrintNumber = ParseUtils.parseInt(dialog.getNumber());
                mNumberText.setText(String.valueOf(mPrintNumber));
            }
        }).show();
    }

    private void doPrintClick() {
        // Only USB printers known to UsbPrinterManager are offered; the list is final so the click
        // callback maps a position straight back to its device.
        final List<PrinterDevice> usbDeviceList = UsbPrinterManager.getInstance().getUsbDeviceList();
        if (CheckUtils.isEmpty(usbDeviceList)) {
            ToastUtils.show(R.string.unfind_printer);
            return;
        }

        List<ListDialog.Item> data = new ArrayList<>();
        for (PrinterDevice item : usbDeviceList) {
            final String name = CommUtils.getUsbDeviceText(item.device);
            data.add(new ListDialog.Item(name));
        }

        final ListDialog dialog = new ListDialog(mActivity);
        dialog.setTitle(R.string.select_usb_device);
        dialog.setFixSize();
        dialog.setData(data);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsbDevice = usbDeviceList.get(position).device;
                // The next OK press renders the label and config again for this printer.
                mPrintBitmap = null;
                mPrinterText.setText(CommUtils.getUsbDeviceText(mUsbDevice));
            }
        }).show();
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // The cached label is released only when the dialog finishes closing, so the next OK press
        // after that renders it again.
        if (mPrintBitmap != null && !mPrintBitmap.isRecycled()) {
            mPrintBitmap.recycle();
            mPrintBitmap = null;
        }
    }

    private void doOkClick() {
        if (mUsbDevice == null) {
            ToastUtils.show(R.string.select_printer);
            return;
        }
        // Reuse path: the bitmap and config from an earlier press go straight to printing with the
        // current copy count.
        if (mPrintBitmap != null) {
            startPrint(mPrintBitmap, mPrintNumber, mPrinterConfig);
            return;
        }

        String labelContent = FileUtils.readAssets(mActivity, LABEL_PATH);
        final Label label = LabelTemplateManager.getInstance().parseToLabel(labelContent);


        PriceModelConfigVo priceModelConfigVo = new PriceModelConfigVo();
        // The size text joins the rounded page width and height, e.g. 49.6 by 30.2 becomes
        // "50*30".
        priceModelConfigVo.size = String.format("%s*%s", Math.round(label.page.w), Math.round(label.page.h));
        priceModelConfigVo.w = label.page.w;
        priceModelConfigVo.h = label.page.h;
        priceModelConfigVo.label = label;

        // Only the barcode (the device serial) and the model are set; the next step renders the
        // label stored in priceModelConfigVo after fillingLabel.
        LabelData labelData = new LabelData();
        labelData.barcode = DeviceUtils.deviceSn;
        labelData.deviceModel = DeviceUtils.phoneModel;
        LabelTemplateManager.getInstance().fillingLabel(labelData, priceModelConfigVo);

        if (mPrintBitmap != null && !mPrintBitmap.isRecycled()) {
            mPrintBitmap.recycle();
        }
        mPrintBitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(priceModelConfigVo.label));

        // Paper size comes from the same rounded page dimensions, and the ids come from the chosen
        // device so the factory can target it.
        mPrinterConfig = new PrinterConfig();
        mPrinterConfig.interfaceType = PrinterInterfaceTypeEnum.USB_TAG.getId();
        mPrinterConfig.pagerWidth = Math.round(priceModelConfigVo.w);
        mPrinterConfig.pagerHeight = Math.round(priceModelConfigVo.h);
        mPrinterConfig.pid = mUsbDevice.getProductId();
        mPrinterConfig.vid = mUsbDevice.getVendorId();

        // UsbDevice.getSerialNumber exists from API 21 on, so the serial is read only there, and
        // not when SystemUtils.isHH3568() is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !SystemUtils.isHH3568()) {
            mPrinterConfig.serialNumber = ParseUtils.parseString(mUsbDevice.getSerialNumber());
        }

        startPrint(mPrintBitmap, mPrintNumber, mPrinterConfig);
    }

    private void startPrint(Bitmap bitmap, int number, PrinterConfig config) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                // A new printer is built from the config on every print and is disconnected in
                // finally, whether printing succeeds or throws.
                IPrinter printer = PrinterFactory.newPrinter(config);
                try {
                    printer.connect();
                    printer.setNumber(number);
                    printer.printBitmap(Bitmap.createBitmap(bitmap)); // 防止已经被回收了
                    return ResultHelper.success();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ResultHelper.failed(e.getMessage());
                } finally {
                    printer.disconnect();
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                    return;
                }

                ToastUtils.show(R.string.print_success);
            }
        });
    }
}
