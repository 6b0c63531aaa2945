/*
 * Sends every message to logcat under one tag. Before that, each occurrence of RtxCom.MK is
 * replaced by its length, so a 32-character key appears as Hex(len:32). Byte arrays are reduced to
 * their length, and null gives -1.
 */
package com.eldalix.compos;

/**
 * Log output of the terminal code. The master key (RtxCom.MK) is masked in every message, the
 * same way UsbLogger masks it, and raw frames are logged by length only because the init frame
 * carries the key.
 */
public class Log {

	private static final String TAG = "compos";

	/**
	 * Receiver of the log text, e.g. UsbLogger writing to a file.
	 */
	public interface LogExt {
		void logMsg(String log);
	}

	public static void logMsg(String msg) {
		if (msg == null) {
			return;
		}
		String mk = RtxCom.MK;
		if (mk != null && mk.trim().length() > 0 && msg.contains(mk)) {
			msg = msg.replace(mk, "Hex" + String.format("(len:%s)", mk.length()));
		}
		android.util.Log.d(TAG, msg);
	}

	public static void logByte(byte[] data) {
		android.util.Log.v(TAG, "bytes len: " + (data == null ? -1 : data.length));
	}
}
