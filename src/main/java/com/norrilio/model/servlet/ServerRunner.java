/*
 * Keeps one shared HTTPServer instance in a static field. start does nothing if a server already
 * exists, stop shuts it down and clears the field, and restart runs stop then start. On a failed
 * start the field is reset to null so that a later start can try again.
 */
package com.norrilio.model.servlet;

import com.norrilio.util.LogUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public class ServerRunner {
    private static NanoHTTPD mServer;

    /**
     * starts the server
     */
    public static void start() {
        if(mServer != null){
            LogUtils.d("HTTPServer has start..........");
            return;
        }
        try {
            mServer = new HTTPServer();
            // NanoHTTPD's start(timeout, daemon) applies a 5000 ms socket read timeout and runs
            // the listener on a non-daemon thread.
            mServer.start(5000, false);
            LogUtils.d("Local server started....");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("Couldn't start server:\n" + e);
            mServer = null;
        }
    }

    public static void stop() {
        if (mServer == null) {
            return;
        }
        mServer.stop();
        mServer = null;
        LogUtils.d("Server stopped.\n");
    }

    public static void restart() {
        stop();
        start();
    }

}
