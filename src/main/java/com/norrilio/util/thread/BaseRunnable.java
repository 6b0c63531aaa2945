/*
 * Base Runnable with a stop flag that subclass loops check.
 */
package com.norrilio.util.thread;

public abstract class BaseRunnable implements Runnable{
    protected boolean mIsStop;

    public void setStop() {
        mIsStop = true;
    }
}
