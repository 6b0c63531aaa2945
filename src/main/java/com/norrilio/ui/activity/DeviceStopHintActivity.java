/*
 * Shows a hint screen with a single set button. Pressing it shows a loading indicator and resets
 * DeviceStopCheckManager on a background thread. When that finishes it dismisses the indicator,
 * calls ActivityUtils.removeAndCloseAll and starts InitActivity.
 */
package com.norrilio.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.DeviceStopCheckManager;
import com.norrilio.util.ActivityUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DeviceStopHintActivity extends BaseActivity {
    /**
     * Built once in the static initializer, before any instance exists, and shared by every
     * constructor call.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    @ViewId(R.id.mSetButton)
    private View mSetButton;

    static {
        preClinit();
    }

    // AspectJ join point for the constructor execution
    private static void preClinit() {
        Factory factory = new Factory("DeviceStopHintActivity.java", DeviceStopHintActivity.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.activity.DeviceStopHintActivity", "", "", ""), 28);
    }

    public DeviceStopHintActivity() {
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        // The constructor hands its join point to AutowiredAspect before onCreate can run.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_stop_hint);

        setupView();
    }

    private void setupView() {
        setViewClick(mSetButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mSetButton) {
            doSetButtonClick();
        }
    }

    private void doSetButtonClick() {
        // The loading indicator stays up until onPostExecute dismisses it, so it covers the whole
        // reset.
        showLoading(false);
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... voids) {
                // The reset runs off the main thread in doInBackground. The result is always
                // success, and onPostExecute never reads it.
                DeviceStopCheckManager.getInstance().reset();
                return ResultHelper.success();
            }

            @Override
            protected void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // Closing the other activities comes before starting InitActivity, so InitActivity
                // is not closed along with them.
                ActivityUtils.removeAndCloseAll();
                startActivity(InitActivity.class);
            }
        }.execute();
    }

}
