/*
 * Drives one USB serial device through a UsbSerialPort. The constructor does one of two things: it
 * probes the device on an InitThread, or, when ComAnd already holds a VID and PID, it asks for
 * permission and registers itself as RtxCom.instance.usb. Permission moves through
 * reqUsbPermission, the usbPRecever broadcast receiver and openByDriver, which opens the
 * connection at 9600 baud, 8 data bits, 1 stop bit and no parity. readFromUsb collects one framed
 * message, and repeated failed reads feed checkConnection, which may probe the device and detach
 * it from RtxCom. release unregisters the receiver and drops the connection and references.
 */
package com.eldalix.andusbcom;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.eldalix.compos.ComUsbInterface;
import com.eldalix.compos.Comm;
import com.eldalix.compos.Log;
import com.eldalix.compos.RtxCom;
import com.eldalix.compos.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * 使用USB-HOST 进行通讯
 */
@SuppressLint("StaticFieldLeak")
public class DriverUsb implements ComUsbInterface {

	private Context context;
	private UsbManager manager;
	private UsbDevice mUsbDevice;
	private UsbDeviceConnection mDeviceConnection;

	private UsbSerialPort usbSerialPort;

	private UsbInterface mInterface;

	private UsbEndpoint usbEpOut;
	private UsbEndpoint usbEpIn;

	private static final String USBP_ACTION = "com.eldalix.popen.USBP_ACTION";

	/**
	 * Sentinel for canUse: isChecked reports whether canUse has moved off this value, and
	 * InitThread sets it to 0 once the device answers the probe.
	 */
	private int CANUSE_init = -999;
	private int canUse = CANUSE_init;
	
	private ReadThread readThread;
	
	/**
	 * Shared 64-byte chunk buffer for usbSerialPort.read; readFromUsb copies each chunk into its
	 * stream before the next read overwrites it.
	 */
	byte[] readBuff = new byte[64];
	
	/**
	 * Timestamps of failed reads, trimmed by checkConnection to the 10 newest.
	 */
	private ArrayList<Long> readTimes = new ArrayList<>();
	
	/**
	 * Non-null while a disconnect probe exists, so only one probe thread is started at a time; it
	 * is reset only when the probe finds the device gone.
	 */
	private Thread checkConnectThread;

	public DriverUsb(Context c, UsbManager manager, UsbDevice mUsbDevice, UsbSerialPort usbSerialPort) {
		this.context = c;
		this.manager = manager;
		this.mUsbDevice = mUsbDevice;
		this.usbSerialPort = usbSerialPort;
		UsbLogger.showTmsg("创建 DriverUsb " + mUsbDevice.hashCode());
		//先检查串口是否已经初始化 没初始化，就预取一次值，对取到值的串口使用。
		if(ComAnd.PID == 0 || ComAnd.VID == 0) {
			InitThread initThread = new InitThread();
			initThread.start();
		}else {
			// VID and PID are already known, so this driver is registered without probing; on the
			// main thread the permission may still be pending when this returns.
			reqUsbPermission();
			RtxCom.instance.usb = this;
		}
	}

	/**
	 * Without permission this waits on the DriverUsb monitor until the receiver has handled the
	 * reply and called notifyAll. On the main thread it returns at once and the receiver opens the
	 * device.
	 */
	private void reqUsbPermission() {
		if (manager.hasPermission(mUsbDevice)) {
			openByDriver();
		} else {
			// The lock is taken before the request, so the receiver's notifyAll, which needs the
			// same monitor, cannot run before this thread starts waiting.
			synchronized (DriverUsb.this) {
				reqUsbPermission(mUsbDevice);
				// Waiting here would block the main thread, where the receiver's onReceive runs,
				// so the method returns instead.
				if (Looper.myLooper() == Looper.getMainLooper())
					return;
				try {
					DriverUsb.this.wait();
				} catch (Exception e) {
				}
			}
		}
	}

	private void initByDriver() {
		reqUsbPermission();
	}

	/**
	 * 打开设备并设置串口参数
	 */
	private void openByDriver() {
		try {
			mDeviceConnection = manager.openDevice(mUsbDevice);
			usbSerialPort.open(mDeviceConnection);
			usbSerialPort.setParameters(9600, 8, 1, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the serial port is closed and nulled; later reads and writes then throw
			// inside their own catch blocks.
			disconnectByDriver();
		}
	}

	/**
	 * 断开连接
	 */
	private void disconnectByDriver() {
		try {
			usbSerialPort.close();
		} catch (IOException ex) {
		}
		usbSerialPort = null;
		UsbLogger.showTmsg("关闭USB");
	}

	/**
	 * Registers usbPRecever for USBP_ACTION and asks the system for permission; the answer arrives
	 * as that broadcast with EXTRA_PERMISSION_GRANTED.
	 */
	private void reqUsbPermission(UsbDevice mDevice) {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);// 获取UsbManager
		Intent intent = new Intent(USBP_ACTION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		IntentFilter filter = new IntentFilter(USBP_ACTION);
		context.registerReceiver(usbPRecever, filter);

		usbManager.requestPermission(mDevice, pendingIntent); // 该代码执行后，系统弹出一个对话框
	}

	/**
	 * 读取一条完整的报文，长度由报文头的第 2、3 字节决定
	 */
	private byte[] readFromUsb() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len = -1;
		int ret = -1000;
		int retryCnt = 0;
		long begin = System.currentTimeMillis();
		// Loops until the header has given a length and the stream holds at least that many bytes;
		// len stays -1 until more than 3 bytes have arrived.
		while (len < 0 || bos.size() < len) {
			try {
				ret = usbSerialPort.read(readBuff, 2000);
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			}
			// After 5 seconds the loop stops on the first empty or failed read, even in the middle
			// of a frame.
			if (System.currentTimeMillis() - begin > 5000 && ret <= 0)
				break;

			// A zero-length read is retried after 100 ms; it also falls into the write branch
			// below, which adds nothing.
			if (ret <= 0) {
				retryCnt++;
				UsbLogger.showTmsg("readFromUsb " + retryCnt + ", " + ret);
				Utils.sleep(100);
			}
			if (ret >= 0) {
				byte[] buff = this.readBuff;
				try {
					bos.write(buff, 0, ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Frame length is header bytes 1 and 2 plus 5: if getLen returns 20, len is 25 and
				// reading continues until at least 25 bytes are buffered, keeping any extra bytes
				// from the last chunk.
				if (len < 0 && bos.size() > 3) {
					byte[] head = bos.toByteArray();
					len = Utils.getLen(head[1], head[2]) + 5;
				}
				if (ret <= 0)
					UsbLogger.showTmsg("len " + len + " bos.size()" + bos.size());
			} else {
				// A negative ret, which the catch above produces on a read exception, ends the
				// read; when len is at most 4, including the unset -1, the failure counts toward
				// the disconnect check.
				UsbLogger.showTmsg("ret < 0 " + ret);
				if (len <= 4)
					checkConnection();
				break;
			}
		}
		UsbLogger.showTmsg("readFromUsb bos.size()" + bos.size());
		byte[] buff = null;
		try {
			buff = bos.toByteArray();
			Log.logByte(buff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// May return a partial frame or an empty array.
		return buff;
	}

	/**
	 * Records a failed-read time and, once 10 are held and they span under 2 seconds, starts a
	 * probe thread.
	 */
	private void checkConnection() {
		readTimes.add(System.currentTimeMillis());
		while(readTimes.size() > 10) {
			readTimes.remove(0);
		}
		if(readTimes.size() < 10)
			return;
		// Example: ten failures from t=1000 to t=2500 give dd=1500, below 2000, so a probe starts
		// if none exists.
		long dd = readTimes.get(readTimes.size() - 1) - readTimes.get(0);
		if (dd < 2000 && checkConnectThread == null) {
			UsbLogger.showTmsg("### " + readTimes.size() + ", " + dd);
			checkConnectThread = new Thread() {
				@Override
				public void run() {
					UsbLogger.showTmsg("检查设备是否断开");
					RtxCom.instance.sendMessage("0100|1");
					Utils.sleep(500);
					// If Comm.deviceCheckTime is more than 1000 ms old after the 500 ms pause, the
					// device is treated as gone: the driver leaves RtxCom, the read thread is
					// flagged to stop and the failure history is cleared.
					if(System.currentTimeMillis() - Comm.deviceCheckTime > 1000) {
						UsbLogger.showTmsg("设备断开");
						readTimes.clear();
						RtxCom.instance.usb = null;
						if(readThread != null)
							readThread.stop = true;
						readThread = null;
						// Only this branch clears checkConnectThread, so after a "still connected"
						// result no further probe starts from this driver.
						checkConnectThread = null;
					}else {
						UsbLogger.showTmsg("设备未断开");
					}
				}
			};
			checkConnectThread.start();
		}
	}

	public boolean isChecked() {
		return canUse != CANUSE_init;
	}

	public boolean canUse() {
		return canUse == 0;
	}

	@Override
	public void sendMessage(byte[] buff) {
		// Without an open connection, such as before permission is granted, the message is
		// dropped.
		if (mDeviceConnection == null || buff == null)
			return;
		
		try {
			// Messages whose bytes 3 to 7 read 0500| or 0506| wait 100 ms before the write;
			// messages shorter than 8 bytes skip the check.
			if(buff.length >= 8) {
				// 0500|
				boolean prt = buff[3] == '0' && buff[4] == '5'
						&& buff[5] == '0' && buff[6] == '0' && buff[7] == '|';
				// 0506|
				boolean idle = buff[3] == '0' && buff[4] == '5'
						&& buff[5] == '0' && buff[6] == '6' && buff[7] == '|';
	
				if (prt || idle) {
					Utils.sleep(100);
				}
			}
			int result = usbSerialPort.write(buff, 2000);
			UsbLogger.showTmsg("指令已经发送!!!! " + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] readMsg() {
		return readFromUsb();
	}

	@Override
	public void release() {
		UsbLogger.showTmsg(mUsbDevice.hashCode() + " 释放");
		// unregisterReceiver throws if the receiver was never registered, which happens when
		// permission was already held; the exception is ignored.
		try {
			if (context != null && usbPRecever != null)
				context.unregisterReceiver(usbPRecever);
		} catch (Exception e) {
		}
		
		if(readThread != null)
			readThread.stop = true;
		readThread = null;
		
		if (mDeviceConnection != null)
			mDeviceConnection.close();
		mDeviceConnection = null;
		context = null;
		manager = null;
		mUsbDevice = null;
		mInterface = null;
		usbEpOut = null;
		usbEpIn = null;
		usbPRecever = null;
	}

	private byte[] sendbytes;
	/**
	 * 接收USB授权的广播
	 */
	BroadcastReceiver usbPRecever = new BroadcastReceiver() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (USBP_ACTION.equals(intent.getAction())) {
				// Locks the receiver object itself; the DriverUsb monitor is taken separately
				// below to wake reqUsbPermission.
				synchronized (this) {
					UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						// 打开设备
						openByDriver();
						synchronized (DriverUsb.this) {
							DriverUsb.this.notifyAll();
						}
					} else {
						// A denial also wakes the waiter, which then continues with no open
						// connection.
						UsbLogger.showTmsg("授权失败！");
						synchronized (DriverUsb.this) {
							DriverUsb.this.notifyAll();
						}
					}
				}
			}
		}
	};
	
	private int sn;

	/**
	 * Probe sequence: get permission, waiting because this runs off the main thread; send 0100|1;
	 * read one frame and split the decoded reply on '|'. Only a reply with at least five fields
	 * starting with 0101 makes this device the active one. Field 4 then becomes RtxCom.SN, VID/PID
	 * are remembered, canUse goes to 0 and a ReadThread starts. Any other reply leaves canUse at
	 * the sentinel.
	 */
	private class InitThread extends Thread {
		@Override
		public void run() {
			initByDriver();
			sendMessage(Utils.getXgdComMsg("0100|1"));
			try {
				String resp = Utils.decodeFromCom(readFromUsb());
				String[] dd = resp.split("\\|");
				if (dd.length >= 5 && "0101".equals(dd[0])) {
					String sn2 = dd[4];
					// A device that answers after another driver is already registered is not
					// selected.
					if (sn2 != null && RtxCom.instance.usb == null) {
						ComAnd.VID = mUsbDevice.getVendorId();
						ComAnd.PID = mUsbDevice.getProductId();
						RtxCom.instance.usb = DriverUsb.this;
						RtxCom.SN = sn2;
						canUse = 0;
						UsbLogger.showTmsg(String.format("Select USB %s", mUsbDevice.getProductName()));
						readThread = new ReadThread();
						readThread.start();
						Comm.deviceCheckTime=System.currentTimeMillis();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Utils.sleep(500);
		}
	};
	
	private class ReadThread extends Thread {
		/**
		 * Flag set by release and by the disconnect probe.
		 */
		private boolean stop;

		@Override
		public void run() {
		}
	}
}
