/*
 * Reacts to USB state broadcasts and OTG attach/detach broadcasts by scheduling, after a 500 ms
 * delay, either a hand-off of the device to the printer, serial and POS managers, or a detach of
 * the printer and serial devices. onReceive chooses the path from the intent action, and the two
 * private helpers post the deferred work.
 */
package com.norrilio.support.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;

public class USBBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.hardware.usb.action.USB_STATE")) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // For the USB_STATE action, the boolean extra "connected" alone decides the path. The
            // device extra read above is passed on as it is.
            if(intent.getExtras().getBoolean("connected")){
                LogUtils.d("usb connected:" + usbDevice);
                onUsbConnect(usbDevice);
            } else{
                LogUtils.d("usb disconnected");
                onUsbDisconnect();
            }

        } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {//插上OTG设备
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            LogUtils.d("usb USB_DEVICE_ATTACHED, device:" + usbDevice);
            onUsbConnect(usbDevice);
        } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {//拔出OTG设备
            LogUtils.d("usb USB_DEVICE_DETACHED");
            onUsbDisconnect();
        }
    }

    private void onUsbConnect(final UsbDevice usbDevice){
        // Both helpers defer their work by 500 ms through XUtils.task(), so the managers are
        // updated after the broadcast has returned.
        XUtils.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                UsbPrinterManager.getInstance().setUsbDevice(usbDevice);
                // The serial setup is given no device, unlike the printer and POS calls around it.
                UsbSerialManager.getInstance().setupAsync();
                YunZhuoPosManager.getInstance().checkPosDevice(usbDevice);
            }
        }, 500L);
    }

    private void onUsbDisconnect(){
        XUtils.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On disconnect only the printer and serial managers are told. The POS manager is
                // not called on this path.
                UsbPrinterManager.getInstance().detachUsbDeviceMap();
                UsbSerialManager.getInstance().detachUsbDevice();
            }
        }, 500L);
    }
}
