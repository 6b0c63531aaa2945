/*
 * Blocks the app when the device date disagrees with the server. It shows the local time, plus the
 * server time when a value above zero was passed, and lets the user open the system date settings
 * or check again. While the screen is open, DateSyncManager's checking is switched off with
 * setIsStartCheck(false), and onDestroy switches it back on. A recheck runs when the refresh
 * button is pressed, when the activity restarts (for example after returning from settings), and
 * one second after the last DateChangeEvent. A synced result closes the screen.
 */
package com.norrilio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.support.eventBus.DateChangeEvent;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日期不同步提示
 */
public class DateSyncHintActivity extends BaseActivity {

    @ViewId(R.id.mHintText)
    private TextView mHintText;
    @ViewId(R.id.mRefreshButton)
    private View mRefreshButton;
    @ViewId(R.id.mSetButton)
    private View mSetButton;
    private long mLocalTime;
    private long mServerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_sync_hint);
        getIntentParams();
        setupView();
        EventBusUtils.register(this);
        // 页面显示期间关闭日期同步检查，销毁时再开启
        DateSyncManager.getInstance().setIsStartCheck(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntentParams reads its extras instead of the
        // ones from the original launch.
        setIntent(intent);
        getIntentParams();
        setupView();
    }

    private void getIntentParams() {
        // Missing extras default to 0; a server time of 0 or below selects the hint text that
        // shows only the local time.
        mLocalTime = getIntent().getLongExtra("KEY_LOCAL_TIME", 0);
        mServerTime = getIntent().getLongExtra("KEY_SERVER_TIME", 0);
    }

    private void setupView() {
        setViewClick(mRefreshButton, mSetButton);
        if (mServerTime <= 0) {
            mHintText.setText(ResUtils.getString(R.string.date_no_sync_hint1, new Object[]{TimeUtils.getDateTime(mLocalTime)}));
        } else {
            mHintText.setText(ResUtils.getString(R.string.date_no_sync_hint2, new Object[]{TimeUtils.getDateTime(mLocalTime), TimeUtils.getDateTime(mServerTime)}));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        doRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Unregistering and switching the check back on happen together, so they match the
        // register and setIsStartCheck(false) calls in onCreate.
        DateSyncManager.getInstance().setIsStartCheck(true);
    }

    @Override
    public void onBackPressed() {
        // 不能返回
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mRefreshButton) {
            doRefresh();
        } else if (v == mSetButton) {
            doSet();
        }
    }

    /**
     * Prevents overlapping checks. It is reset only after an unsynced result, because a synced
     * result finishes the activity.
     */
    private boolean mIsChecking;
    private void doRefresh() {
        if (mIsChecking) {
            return;
        }
        mIsChecking = true;
        mActivity.showLoading();
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // The listener overwrites mLocalTime and mServerTime, so the setupView call after
                // an unsynced result shows the times from this check.
                return DateSyncManager.getInstance().checkLocalDateIsSync(new DateSyncManager.OnDateSyncListener() {
                    @Override
                    public void OnDateSync(boolean isSync, long local, long server) {
                        mLocalTime = local;
                        mServerTime = server;
                    }
                });
            }

            @Override
            public void onPostExecute(Boolean isSync) {
                mActivity.dismissLoading();
                if (isSync) {
                    finish();
                } else {
                    mIsChecking = false;
                    setupView();
                }
            }
        });
    }

    private void doSet() {
        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    /**
     * Created without an explicit looper, so it posts to the thread that builds the activity,
     * which is the main thread here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            doRefresh();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(DateChangeEvent event) {
        // Dropping any pending message before posting a new one debounces bursts of date changes,
        // so a single refresh runs 1000 ms after the last event.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
