/*
 * Opens a serial port through M11SerialPort, writes raw bytes or encoded strings to it, and can
 * poll it on a background thread that passes each chunk it reads to one listener. openSerialPort
 * must succeed before startReadThread is called, because the read thread exits at once when
 * inputStream is null. The open listener must be set before opening in order to receive the
 * result.
 */
package com.norrilio.support.serial;

import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.thread.BaseThread;
import com.minipos.device.M11SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialManager {
	private M11SerialPort serialPort;
	private InputStream inputStream;
	private OutputStream outputStream;

	private OnOpenListener onOpenListener;
	private OnReadDataListener onDataReceiveListener;
	private ReadThread readThread;

	/**
	 * 打开串口
	 * @param name 串口名称
	 * @param baudRate boudrate 波特率：4800 9600 115200 等
	 * @return 是否成功
	 */
	public boolean openSerialPort(String name, int baudRate){
		LogUtils.d("openSerialPort: 打开串口 start");
		// Returns true only when the port and both streams were obtained, and onOpenListener is
		// told the same result.
		boolean ret = false;
		try {
			// 打开串口
			serialPort = M11SerialPort.open(name, baudRate);
			// 获取输出输入流
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
			LogUtils.d("openSerialPort: 打开串口 success");
			ret = true;
			if (onOpenListener != null) {
				onOpenListener.onOpen(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("openSerialPort: 打开串口 failed");
			ret = false;
			if (onOpenListener != null) {
				onOpenListener.onOpen(false);
			}
			return ret;
		}
		return ret;
	}

	protected void startReadThread() {
		// Call this after openSerialPort, because the new thread reads the inputStream field when
		// it starts.
		readThread = new ReadThread();
		readThread.start();
	}

	protected void stopReadThread() {
		if (readThread != null) {
			// The loop checks mIsStop once per pass, so the thread ends only after its current
			// read and sleep return.
			readThread.setStop();
		}
	}

	/**
	 * 是否成功打开
	 */
	public boolean isOpen() {
		return this.serialPort != null;
	}

	/**
	 * 关闭串口
	 */
	public void closeSerialPort(){
		// Closes the input stream, then the output stream, then the port. The first IOException
		// ends the sequence and is logged in place of the success message.
		try {
			if(inputStream != null){
				inputStream.close();
			}
			if(outputStream != null){
				outputStream.close();
			}
			if(serialPort != null){
				serialPort.close();
			}
		} catch (IOException e) {
			LogUtils.e("closeSerialPort: 关闭串口异常：" + e.toString());
			return;
		}

		LogUtils.d("closeSerialPort: 关闭串口成功");
	}

	/**
	 * 串口数据发送
	 * @param data 数据
	 */
	public void writeData(byte[] data){
		// Before the port is opened, writes are skipped without notice; write errors are printed,
		// not thrown.
		if (outputStream == null) {
			return;
		}
		try {
			outputStream.write(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 串口数据发送
	 * @param msg 数据
	 * @param charset 字符编码
	 */
	public void writeData(String msg, String charset){
		try {
			// An unknown charset name throws UnsupportedEncodingException, which is an IOException
			// and is logged here.
			byte[] data = msg.getBytes(charset);
			writeData(data);
		} catch (IOException e) {
			LogUtils.e("sendSerialPort: 串口数据发送失败：" + e.toString());
		}
	}

	/**
	 * 设置接收数据监听
	 * @param onDataReceiveListener OnDataReceiveListener
	 */
	public void setOnReadDataListener(OnReadDataListener onDataReceiveListener) {
		this.onDataReceiveListener = onDataReceiveListener;
	}

	/**
	 * 设置打开串口回调
	 */
	public void setOnOpenListener(OnOpenListener onOpenListener) {
		this.onOpenListener = onOpenListener;
	}

	public interface OnReadDataListener {
		/**
		 * 数据接收监听
		 * @param data 接收到的数据
		 */
		void onRead(byte[] data);
	}

	public interface OnOpenListener {
		/**
		 * 打开串口回调
		 */
		void onOpen(boolean success);
	}

	private class ReadThread extends BaseThread {
		@Override
		public void run() {
			if (inputStream == null) {
				LogUtils.e("----inputStream == null, return");
				return;
			}
			// Reads up to 64 bytes per pass and copies exactly the count read, so listeners never
			// see stale buffer bytes.
			byte[] buffer = new byte[64];
			int ret;
			while (!mIsStop) {
				try {
					ret = inputStream.read(buffer);
					if(ret > 0) {
						byte[] bs = new byte[ret];
						for (int i = 0; i < ret; i++) {
							bs[i] = buffer[i];
						}
						if (onDataReceiveListener != null) {
							LogUtils.d("-----read:" + Arrays.toString(bs));
							onDataReceiveListener.onRead(bs);
						}
					}
				}catch (IOException e) {
					e.printStackTrace();
				}
				// SystemUtils.sleep(100) runs after every pass, including passes that threw, so
				// repeated IOExceptions do not make the loop spin.
				SystemUtils.sleep(100);
			}
		}
	}
}
