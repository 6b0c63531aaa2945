/*
 * Base Thread with a stop flag that subclass loops check.
 */
package com.norrilio.util.thread;

public class BaseThread extends Thread {
    protected boolean mIsStop;

    public void setStop() {
        mIsStop = true;
    }
}
