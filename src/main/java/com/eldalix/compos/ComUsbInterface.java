/*
 * Raw byte transport that Comm uses to send frames to the device and read replies.
 */
package com.eldalix.compos;

public interface ComUsbInterface {

	public void sendMessage(byte[] data);
	public byte[] readMsg();
	public void release();
}
