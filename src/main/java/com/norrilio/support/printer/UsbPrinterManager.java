/*
 * Keeps one shared registry of connected USB printers, keyed by "productId:vendorId:serial". init
 * must run first: it obtains the UsbManager, registers the permission receiver and schedules two
 * scans of attached devices. setUsbDevice does the connecting. It finds the printer-class
 * interface and its bulk endpoints, asks for permission when needed, opens and claims the device,
 * and only then caches it. When permission is missing it returns null, and the receiver calls it
 * again once the user grants access. Callers look printers up by key, fall back to a scan, and
 * prune unplugged devices with detachUsbDeviceMap.
 */
package com.norrilio.support.printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 打印机的USB管理器
 * 不同厂家、批次生产的打印机，productId可以相同，所以vendorId要相同
 * 
 */
public class UsbPrinterManager {
	/**
	 * Created eagerly, so every caller shares the same map and UsbManager.
	 */
	private final static UsbPrinterManager mInstance = new UsbPrinterManager();

	/**
	 * The PendingIntent and the receiver filter both use this action, which links a permission
	 * answer back to mUsbReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.norrilio.printer.USB";
	private static final String NAME_RENRERIA_PRINTER = "RenreriaPrinter";
	

	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;
	
	/**
	 * Holds only devices whose interface was claimed successfully; entries leave it through
	 * closeUsbDevice or detachUsbDeviceMap.
	 */
	private Map<String, PrinterDevice> mUsbDeviceMap = new HashMap<>();
	
	public static UsbPrinterManager getInstance() {
		return mInstance;
	}
	
	private UsbPrinterManager() {
		// ignore
	}
	
	/**
	 * Must run before initUsbDevice, getUsbDeviceList or getLocalUsbDevice, which dereference
	 * mUsbManager without a null check.
	 */
	public void init(Context context) {
		mUsbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		// setPackage keeps the broadcast inside this app, and from Android 12 the PendingIntent
		// must declare mutability; it stays mutable so the system can add the device and grant
		// extras.
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		context.registerReceiver(mUsbReceiver, filter);
		
		// 初始化打开已经连接的设备
		XUtils.task().postDelayed(new Runnable() {
			@Override
			public void run() {
				initUsbDevice();
			}
		}, 2000);
		// 延时再次初始化
		XUtils.task().postDelayed(new Runnable() {
			@Override
			public void run() {
				initUsbDevice();
			}
		}, 20000);
	}

	private void initUsbDevice() {
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		LogUtils.d("deviceList:" + deviceList);
		for (UsbDevice device : deviceList.values()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On a Renreria A63, the device named RenreriaPrinter is skipped here.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SystemUtils.isRenreriaA63()
						&& NAME_RENRERIA_PRINTER.equals(device.getProductName())){
                    continue;
                }
			}

			// Devices without a printer interface or without permission are left out of the map
			// here; for the latter a permission request is started.
			setUsbDevice(device);
		}
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		// Handles only the permission action; a denial, or an intent without a device, changes
		// nothing.
		public void onReceive(Context context, Intent intent) {
			LogUtils.d("mUsbReceiver:" + intent);
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					if (device != null) {
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							setUsbDevice(device);
						}
					}
				}
			}
		}
	};

	/**
	 * A device that was never cached under its key is ignored; otherwise its resources are
	 * released before the entry is removed.
	 */
	public void closeUsbDevice(UsbDevice device){
		if(device == null){
			return;
		}
		String key = parseToKey(device);
		PrinterDevice usbDevice = mUsbDeviceMap.get(key);
		if(usbDevice == null){
			return;
		}
		usbDevice.destroy();
		mUsbDeviceMap.remove(key);
	}
	
	/**
	 * Returns the cached entry for a known key. A new device is cached only after endpoints,
	 * permission, open and claim all succeed; any failure returns null and leaves the map
	 * unchanged.
	 */
	public PrinterDevice setUsbDevice(UsbDevice device) {
		LogUtils.d("setUsbDevice:" + device);
		if(device == null){
			return null;
		}
		String key = parseToKey(device);
		PrinterDevice usbDevice = mUsbDeviceMap.get(key);
		if(usbDevice != null){
			LogUtils.d("setUsbDevice device is exist:" + device);
			return usbDevice;
		}
		
		PrinterDevice bean = new PrinterDevice();
		bean.device = device;
		
        int count = device.getInterfaceCount();
        for(int i = 0; i < count; i++){
        	UsbInterface usbInterface = device.getInterface(i);
        	if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER){
        		bean.usbInterface = usbInterface;
        		int endpointCount = usbInterface.getEndpointCount();
        		for(int k = 0; k < endpointCount; k++){
        			UsbEndpoint endpoint = usbInterface.getEndpoint(k);
        			if(endpoint.getDirection() == UsbConstants.USB_DIR_OUT && endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK){
        				bean.outEndpoint = endpoint;
        			}else if(endpoint.getDirection() == UsbConstants.USB_DIR_IN && endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK){
        				bean.inEndpoint = endpoint;
        			}
					// Stops scanning endpoints once both directions are found, so later bulk
					// endpoints are ignored.
					if(bean.outEndpoint != null && bean.inEndpoint != null){
						break;
					}
        		}
        		// Only the first printer-class interface is examined, even when it lacks usable
        		// endpoints.
        		break;
        	}
        }
        
        // Both a bulk OUT and a bulk IN endpoint are required; an interface offering only OUT is
        // rejected.
        if(bean.outEndpoint == null || bean.inEndpoint == null){
        	LogUtils.e("bean.outEndpoint == null || bean.inEndpoint == null" + device);
        	return null;
        }
        
        // Permission is requested without waiting for the answer; a later grant reaches
        // mUsbReceiver, which calls this method again.
        if(!hasPermission(device)){
        	requestPermission(device);
			LogUtils.e("!hasPermission(device) " + device);
        	return null;
        }
		
        bean.connection = mUsbManager.openDevice(device);
        if(bean.connection == null){
        	LogUtils.e("bean.connection == null " + device);
        	return null;
        }
        
        // force=true makes Android detach any kernel driver bound to the interface before this app
        // claims it.
        if (!bean.connection.claimInterface(bean.usbInterface, true)) {
        	bean.destroy();
			LogUtils.e("!bean.connection.claimInterface(bean.usbInterface, true) " + device);
        	return null;
        }

		mUsbDeviceMap.put(key, bean);
		LogUtils.d("connect usb success, device:" + bean);

		return bean;
	}
	
	
	/**
	 * 关闭并移除已经拔掉的设备
	 */
	public void detachUsbDeviceMap(){
		if(mUsbManager == null){
			return;
		}
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		List<String> removeList = Lists.newArrayList();
		
		// Missing keys are gathered first and removed afterwards, because removing entries while
		// iterating the key set would throw ConcurrentModificationException.
		for (String key : mUsbDeviceMap.keySet()) {
			boolean has = false;
			for (UsbDevice device : deviceList.values()) {
				String devKey = parseToKey(device);
				if(CheckUtils.isEquals(key, devKey)){
					has = true;
					break;
				}
			}
			if(!has){
				removeList.add(key);
			}
		}
		
		for (String key : removeList) {
			PrinterDevice remove = mUsbDeviceMap.get(key);
			if(remove != null){
				remove.destroy();
			}
			mUsbDeviceMap.remove(key);
		}
	}
	
	/**
	 * Rescans synchronously when nothing is cached, then returns a copy, so callers cannot change
	 * the map through the list.
	 */
	public List<PrinterDevice> getUsbDeviceList(){
		if(CheckUtils.isEmpty(mUsbDeviceMap)){
			initUsbDevice();
		}
		return new ArrayList<>(mUsbDeviceMap.values());
	}

	public PrinterDevice getDefaultPrinterDevice(){
		if(mUsbDeviceMap.isEmpty()){
			return null;
		}
		// HashMap has no defined order, so the "default" device is whichever key the iterator
		// yields first.
		Set<String> keys = mUsbDeviceMap.keySet();
		if(keys.iterator().hasNext()){
			String key = keys.iterator().next();
			return mUsbDeviceMap.get(key);
		}
		return null;
	}

	/**
	 * 获取缓存中的打印机设备，没有则查找本地设备并连接
	 */
	@MReentrantLock("UsbPrinterManager.getPrinterDevice")
	public PrinterDevice getPrinterDevice(String usbKey){
		// On a cache miss the key is split back into ids and serial, and the matching attached
		// device is connected. The result can still be null while a permission request is pending.
		if(CheckUtils.isEmpty(usbKey)){
			return null;
		}
		PrinterDevice device = mUsbDeviceMap.get(usbKey);
		if(device != null){
			return device;
		}

		Map<String, String> map = parseFromKey(usbKey);
		String productId = map.get("productId");
		String vendorId = map.get("vendorId");
		String serialNumber = map.get("serialNumber");

		UsbDevice localDevice = getLocalUsbDevice(ParseUtils.parseInt(productId), ParseUtils.parseInt(vendorId), serialNumber);
		if(localDevice == null){
			return null;
		}
		return setUsbDevice(localDevice);
	}
	
	public UsbDevice getLocalUsbDevice(int productId, int vendorId, String serialNumber){
		// A key that could not be parsed leads here; with neither id set there is nothing to
		// match.
		if(productId == 0 && vendorId == 0){
			return null;
		}

			HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
			for (UsbDevice device : deviceList.values()) {
				String serial = "";
				// Reads the serial under the same conditions as getSerialNumber, so the serial
				// compared here matches the one stored in the key.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if(!SystemUtils.isHH3568()){
						serial = device.getSerialNumber();
					}
				}
				
				if(device.getProductId() == productId
						&& device.getVendorId() == vendorId
						&& CheckUtils.isEqualsAndEmpty(serialNumber, serial)){
					return device;
				}
			}
		return null;
	}

	/**
	 * 是否有打印机权限
	 */
	private boolean hasPermission(UsbDevice device) {
		return mUsbManager.hasPermission(device);
	}

	/**
	 * 请求打印机权限
	 */
	private void requestPermission(UsbDevice device) {
		// Shows the system permission prompt; the answer arrives asynchronously through
		// mPermissionIntent.
		mUsbManager.requestPermission(device, mPermissionIntent);
	}

	/**
	 * 打印机转关键字
	 */
	public String parseToKey(UsbDevice device){
		if(device == null){
			return "";
		}
		String serialNumber = getSerialNumber(device);
		// Example: productId 1234, vendorId 5678 and serial "A1" give "1234:5678:A1", which
		// parseFromKey splits back into three entries.
		return String.format("%s:%s:%s", device.getProductId(), device.getVendorId(), serialNumber);
	}

	/**
	 * 关键字解析为打印机参数
	 */
	public Map<String,String> parseFromKey(String key){
		Map<String,String> map = Maps.newHashMap();
		if(CheckUtils.isEmpty(key)){
			return map;
		}
		// A key that does not split into exactly three parts, such as a serial containing ":",
		// yields an empty map.
		String[] items = key.split(":");
		if(CheckUtils.isEmpty(items) || items.length != 3){
			return map;
		}

		map.put("productId",items[0]);
		map.put("vendorId",items[1]);
		map.put("serialNumber",items[2]);

		return map;
	}


	/**
	 * The serial stays "" before Lollipop and on HH3568, and any exception from getSerialNumber
	 * (for example a SecurityException) is swallowed. A value that CheckUtils.isEmpty reports as
	 * empty is normalized to "", so the key never contains the text "null".
	 */
	private String getSerialNumber(UsbDevice device) {
		String serialNumber = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !SystemUtils.isHH3568()) {
			try{
				serialNumber = device.getSerialNumber();
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		if(CheckUtils.isEmpty(serialNumber)){
			serialNumber = "";
		}
		return serialNumber;
	}
}
