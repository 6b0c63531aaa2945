/*
 * Callback that receives one block of raw bytes.
 */
package com.eldalix.compos;

public interface ComUsbReceiveInterface {

	public void onReceive(byte[] data);
}
