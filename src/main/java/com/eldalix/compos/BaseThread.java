/*
 * Thread whose stop flag is volatile, so a setStop from another thread is seen by the running
 * loop.
 */
package com.eldalix.compos;

/**
 * Worker thread with a stop flag. Only the flag is set; the run loops check isStop() to end.
 */
public class BaseThread extends Thread {

	private volatile boolean stop = false;

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
}
