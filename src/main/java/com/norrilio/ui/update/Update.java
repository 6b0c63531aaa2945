/*
 * Runs the app's self-update flow as one process-wide object. start builds one Options and a chain
 * of five strategies (check, pre-download, show, download and install), wired so that each
 * strategy's confirmation executes the next one. It then hands only the check strategy to a fresh
 * UpdateThread. The object also holds state that the strategies and UpdateActivity share: the
 * found Version, the download's cancel handle, the view to display and the live activity. init
 * must run before start, because each strategy takes mContext when it is built.
 */
package com.norrilio.ui.update;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrilio.MyApp;
import com.norrilio.ui.update.activity.UpdateActivity;
import com.norrilio.ui.update.entity.Version;
import com.norrilio.ui.update.listener.OnCheckVersionListener;
import com.norrilio.ui.update.listener.OnConfirmationListener;
import com.norrilio.ui.update.strategy.UpdateStrategy;
import com.norrilio.ui.update.strategy.impl.DefaultCheckVersionStrategy;
import com.norrilio.ui.update.strategy.impl.DefaultDownloadStrategy;
import com.norrilio.ui.update.strategy.impl.DefaultInstallStrategy;
import com.norrilio.ui.update.strategy.impl.DefaultPreDownloadStrategy;
import com.norrilio.ui.update.strategy.impl.DefaultVersionShowStrategy;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.SystemUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import org.xutils.common.Callback;

public class Update {
    public static final String APK_PREFIX = "norrilio";
    public static final int NOTIFY_ID = 100;
    /**
     * Thirty minutes in milliseconds (30 × 60 × 1000 = 1,800,000), used as Options.loopDelay.
     */
    private static final int CHECK_DELAY = 30 * 60 * 1000;
    private static final Update mInstance = new Update();
    /**
     * Set by init and read only when strategies are built, so a start before init gives every
     * strategy a null context.
     */
    private Context mContext;
    private UpdateThread mUpdateThread;
    private Version mVersion;
    private int mNotifyIconRes;
    private View mShowView;
    /**
     * Set by UpdateActivity in onCreate and cleared by its finish; startActivity checks it so it
     * never launches a second update screen.
     */
    private UpdateActivity mUpdateActivity;

    private Callback.Cancelable mDownloadCancelable;
    private boolean mStartDownload;
    /**
     * Set to true by start; neither stop nor any other method here sets it back to false.
     */
    private boolean mIsStart;

    private Update() {
    }

    public static Update getInstance() {
        return mInstance;
    }

    public boolean isStartDownload() {
        return mStartDownload;
    }

    public void setStartDownload(boolean startDownload) {
        mStartDownload = startDownload;
    }

    public void setVersion(Version version) {
        mVersion = version;
    }

    public Version getVersion() {
        return mVersion;
    }

    public void setDownloadCancelable(Callback.Cancelable cancelable) {
        this.mDownloadCancelable = cancelable;
    }

    /**
     * If cancel throws, the exception is printed and the handle stays set, so a later call tries
     * again; no exception reaches the caller.
     */
    public void stopDownloadCancelable() {
        if (mDownloadCancelable != null) {
            try {
                mDownloadCancelable.cancel();
                mDownloadCancelable = null;
                SystemUtils.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public UpdateActivity getActivity() {
        return mUpdateActivity;
    }

    public void setActivity(UpdateActivity activity) {
        this.mUpdateActivity = activity;
    }

    public void setNotifyIconRes(int notifyIconRes) {
        this.mNotifyIconRes = notifyIconRes;
    }

    public int getNotifyIconRes() {
        return mNotifyIconRes;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setIsStart(boolean isStart) {
        this.mIsStart = isStart;
    }

    public boolean isStart() {
        return mIsStart;
    }

    /**
     * Each strategy's confirmation executes the next, so control moves from check to pre-download,
     * show, download and install only as each step confirms. All five strategies share the same
     * Options object.
     */
    private Strategys buildStrategys(OnCheckVersionListener onCheckVersionListener, Options options) {
        Strategys strategys = new Strategys();
        strategys.versionCheckStrategy = new DefaultCheckVersionStrategy(mContext, options, onCheckVersionListener);
        strategys.preDownloadStrategy = new DefaultPreDownloadStrategy(mContext, options);
        strategys.versionShowStrategy = new DefaultVersionShowStrategy(mContext, options);
        strategys.downloadStrategy = new DefaultDownloadStrategy(mContext, options);
        strategys.installStrategy = new DefaultInstallStrategy(mContext, options);

        // These anonymous listeners read the local strategys, which is why that variable is never
        // reassigned.
        strategys.versionCheckStrategy.setOnConfirmationListener(new OnConfirmationListener() {
            @Override
            public void onConfirmate() {
                strategys.preDownloadStrategy.execute();
            }
        });
        strategys.preDownloadStrategy.setOnConfirmationListener(new OnConfirmationListener() {
            @Override
            public void onConfirmate() {
                strategys.versionShowStrategy.execute();
            }
        });
        strategys.versionShowStrategy.setOnConfirmationListener(new OnConfirmationListener() {
            @Override
            public void onConfirmate() {
                strategys.downloadStrategy.execute();
            }
        });
        strategys.downloadStrategy.setOnConfirmationListener(new OnConfirmationListener() {
            @Override
            public void onConfirmate() {
                strategys.installStrategy.execute();
            }
        });

        return strategys;
    }

    private Options buildOptions(boolean isPreDownload) {
        // Only these four fields are set, so priorSlient, both notify flags and isLoop stay false,
        // and UpdateThread runs a single check and exits.
        Options options = new Options();
        options.isPreDownload = isPreDownload;
        options.showHintView = true;
        options.showDownloadView = true;
        options.loopDelay = CHECK_DELAY;

        return options;
    }

    public void start() {
        // Pre-downloads, and reports the check result to no listener.
        start(true, null);
    }

    public void start(boolean isPreDownload, OnCheckVersionListener onCheckVersionListener) {
        // Each call builds new Options and strategies, so nothing from an earlier start is reused.
        setIsStart(true);
        Options options = buildOptions(isPreDownload);
        updateForThread(options, buildStrategys(onCheckVersionListener, options));
    }

    /**
     * Ends the check thread and closes the update screen; it does not cancel a running download,
     * which stopDownloadCancelable does.
     */
    public void stop() {
        stopUpdateThread();
        stopActivity();
    }

    public void updateForThread(Options options, Strategys strategys) {
        // stopRunning only clears the old thread's flag, without interrupting it or waiting for
        // it, so a check already running there still finishes.
        stopUpdateThread();
        mUpdateThread = new UpdateThread(options, strategys.versionCheckStrategy);
        mUpdateThread.start();
    }

    public void stopUpdateThread() {
        if (mUpdateThread != null) {
            mUpdateThread.stopRunning();
        }
    }

    public void startActivity(Context context, View showView) {
        // The view is stored before launching so the new activity can read it in onCreate. If an
        // activity is already registered, nothing is launched, and this method does not hand the
        // view to that activity.
        this.mShowView = showView;
        if (mUpdateActivity == null) {
            Intent intent = new Intent(context, UpdateActivity.class);
            // Required when context is not an Activity, such as an application context, because
            // Android only starts an activity from such a context with a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void stopActivity() {
        mShowView = null;
        if (mUpdateActivity != null) {
            mUpdateActivity.finish();
            mUpdateActivity = null;
        }
    }

    public View getShowView() {
        return mShowView;
    }

    /**
     * 检查并删除旧的apk
     */
    public void checkAndDeleteApk(String path) {
        // Deletes each regular file in the download directory whose name starts with APK_PREFIX,
        // except the one whose absolute path equals path. For example, with norrilio_a.apk and
        // norrilio_b.apk there and path pointing at norrilio_b.apk, only norrilio_a.apk is
        // removed.
        String dir = SdUtils.getDownloadFilesDir(MyApp.getInstance());
        final List<File> fileList = FileUtils.getChildFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().startsWith(APK_PREFIX);
            }
        }, dir, false);

        LogUtils.d("dir:" + dir + "  fileList:" + fileList);
        if (CheckUtils.isEmpty(fileList)) {
            return;
        }

        for (File file : fileList) {
            if (CheckUtils.isEquals(file.getAbsolutePath(), path)) {
                continue;
            } else {
                // The result of delete is not checked, so a file that cannot be removed is passed
                // over silently.
                file.delete();
            }
        }
    }

    /**
     * Holds the five steps of one run; only versionCheckStrategy is started directly, and the
     * others run through confirmation callbacks.
     */
    public static class Strategys {
        public UpdateStrategy versionCheckStrategy;
        public UpdateStrategy preDownloadStrategy;
        public UpdateStrategy versionShowStrategy;
        public UpdateStrategy downloadStrategy;
        public UpdateStrategy installStrategy;
    }

    /**
     * Flags shared by every strategy of one run and by UpdateThread; isLoop decides whether the
     * thread repeats the check, sleeping loopDelay milliseconds between checks.
     */
    public static class Options {
        public boolean isPreDownload;
        public boolean priorSlient;
        public boolean showHintView;
        public boolean showHintNotify;
        public boolean showDownloadView;
        public boolean showDownloadNotify;
        public boolean isLoop;
        public int loopDelay;
    }
}
