/*
 * Runs upload jobs as xUtils tasks driven by Observable notifications, using a per-key flag in
 * UploadChange that marks data as waiting. A null argument runs the task synchronously only while
 * the flag is set, and a String equal to the key starts it asynchronously only while the flag is
 * clear. Errors and non-success results set the flag again, so a later null notification retries.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.XUtils;

import java.util.Observable;
import java.util.Observer;

import org.xutils.common.task.AbsTask;

public abstract class AbsUploadTask<T extends Result> extends AbsTask<T> implements Observer {

    /**
     * Key for this task's flag in UploadChange and for matching String notification arguments.
     */
    protected String mKey;

    @Autowired
    public AbsUploadTask(String key) {
        mKey = key;
    }

    protected void putUploadChange(boolean isChange) {
        UploadChange.put(mKey, isChange);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
        putUploadChange(true);
    }

    @Override
    protected void onSuccess(T t) {
        if (!ResultHelper.isSuccess(t)) {
            onError(new Throwable(t.message), false);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        updateSync(arg);
        updateAsyncByKey(arg);
    }

    protected void updateSync(Object arg) {
        if (arg != null) {
            return;
        }
        if (!UploadChange.get(mKey)) {
            return;
        }
        try {
            XUtils.task().startSync(this);
        } catch (Throwable e) {
            onError(e, false);
        }
    }

    private void updateAsyncByKey(Object arg) {
        if (arg == null || !(arg instanceof String)) {
            return;
        }
        String key = (String) arg;
        if (!CheckUtils.isEquals(mKey, key)) {
            return;
        }
        if (UploadChange.get(mKey)) {
            return;
        }
        XUtils.task().start(this);
    }
}
