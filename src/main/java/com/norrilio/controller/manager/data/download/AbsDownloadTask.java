/*
 * Base for download tasks on the xUtils task framework. doBackground fetches a result with
 * doBackgroundStart, passes it to doBackgroundSuccess on the worker thread, and then the framework
 * hands it to onSuccess. Failed results, MExceptions from doSuccess and background errors all end
 * in onFailed, which tells the listener if one is set.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;

import org.xutils.common.task.AbsTask;

public abstract class AbsDownloadTask<T extends Result> extends AbsTask<T> {

    protected OnDataDownloadTaskListener mDownloadListener;

    public AbsDownloadTask(OnDataDownloadTaskListener listener) {
        this.mDownloadListener = listener;
    }

    public void setOnDataDownloadTaskListener(OnDataDownloadTaskListener listener) {
        this.mDownloadListener = listener;
    }

    @Override
    protected T doBackground() throws Throwable {
        // doBackgroundSuccess gets the result before any code check, so each subclass must check
        // the code itself if it needs to.
        T data = doBackgroundStart();
        doBackgroundSuccess(data);
        return data;
    }

    protected abstract T doBackgroundStart() throws Throwable;

    protected abstract void doBackgroundSuccess(T data) throws Throwable;

    @Override
    public void onSuccess(T result) {
        // A failed result becomes an MException carrying the server's code and message, and
        // doSuccess is skipped.
        if (!ResultHelper.isSuccess(result)) {
            onFailed(new MException(result.code, result.message));
            return;
        }
        try {
            doSuccess(result);
        } catch (MException me) {
            me.printStackTrace();
            onFailed(me);
        }
    }

    protected void doSuccess(T result) throws MException {
    }

    @Override
    public void onError(Throwable e, boolean isCallbackError) {
        e.printStackTrace();
        // An MException keeps its code and message, and any other error keeps only its message, so
        // onFailed always receives an MException.
        if (e instanceof MException) {
            MException mexception = (MException) e;
            onFailed(new MException(mexception.getCode(), mexception.getMessage()));
        } else {
            onFailed(new MException(e.getMessage()));
        }
    }

    protected void onSuccess(int resultCode) {
        if (null != mDownloadListener) {
            mDownloadListener.onSuccess(resultCode);
        }
    }

    protected void onFailed(MException e) {
        if (null != mDownloadListener) {
            mDownloadListener.onFailed(this, e);
        }
    }
}
