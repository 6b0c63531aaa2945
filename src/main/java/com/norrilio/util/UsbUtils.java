/*
 * Finds attached USB devices through the system UsbManager. It can look up one device by product
 * and vendor id, or collect every device that has a printer-class interface. Both lookups return
 * null when no device is attached.
 */
package com.norrilio.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class UsbUtils {

	/**
	 * 获取USB设备
	 * 
	 * @param context
	 * @param pID
	 * @param vID
	 * @return
	 */
	public static UsbDevice getUsbDevice(Context context, int pID, int vID) {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
		LogUtils.d("deviceMap:" + deviceMap);
		if (CheckUtils.isEmpty(deviceMap)) {
			return null;
		}
		Collection<UsbDevice> usbDevices = deviceMap.values();
		for (UsbDevice device : usbDevices) {
			// Returns the first match in HashMap iteration order, which is unspecified if two
			// devices share both ids.
			if (device.getProductId() == pID && device.getVendorId() == vID) {
				return device;
			}
		}
		return null;
	}

	/**
	 * 获取打印机类USB设备（接口类 7 代表打印机类）
	 * 
	 * @param context
	 * @return
	 */
	public static List<UsbDevice> getPrinterUsbDeviceList(Context context) {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
		LogUtils.d("deviceMap:" + deviceMap);
		if (CheckUtils.isEmpty(deviceMap)) {
			// An empty device map gives null, not an empty list, so callers must handle both null
			// and empty results.
			return null;
		}
		Collection<UsbDevice> usbDevices = deviceMap.values();
		List<UsbDevice> printerUsbDevice = Lists.newArrayList();
		for (UsbDevice device : usbDevices) {
			LogUtils.d("device:" + device);

			int count = device.getInterfaceCount();

			for (int j = 0; j < count; j++) {
				UsbInterface usbInterface = device.getInterface(j);
				LogUtils.d("usbInterface:" + usbInterface);
				int count2 = usbInterface.getEndpointCount();

				// This loop only logs the endpoints and does not affect the result.
				for (int i = 0; i < count2; i++) {
					UsbEndpoint endPoint = usbInterface.getEndpoint(i);
					LogUtils.d("UsbEndpoint:" + endPoint);
				}

				int interfaceClass = usbInterface.getInterfaceClass();
				// Class 7 is the printer interface class. There is no break, so a device with two
				// printer interfaces is added twice.
				if (interfaceClass == 7) {
					LogUtils.d("getInterfaceClass enter...");

					printerUsbDevice.add(device);
				}
			}

		}

		return printerUsbDevice;
	}

}
