/*
 * Downloads an APK over HTTP into the app's download folder, hands the file to the package
 * installer and reports the outcome to an OnApiCallback. Each startInstall method for a specific
 * app only picks a URL, some of them formatted with the device model. It then builds the save path
 * from the download folder plus the URL's file name. All of these end in the three-argument
 * startInstall, which makes the request. The class is a singleton created during class loading,
 * and its constructor hands itself to AutowiredAspect.
 */
package com.norrilio.ui.manager;

import cn.renreria.service.PlatformUtils;

import com.norrilio.MyApp;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.PackageUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.XUtils;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/** APP安装器 */
public class AppInstallManager {

    /** APK下载的URL */
    private static final String YUN_POS_APK_URL = "http://download.vendor.example/app/android/lastapp/compos_android.apk";
    /** APP下载的URL */
    private static final String REMOTE_SERVICE_URL_FORMAT = "http://download.vendor.example/app/android/lastapp/CChelperService_%s.apk";
    private static final String REMOTE_SERVICE_HELPER_URL = "http://download.vendor.example/app/android/lastapp/CChelperRenreria.apk";
    private static final String REMOTE_SERVICE_HELPER_URL2 = "http://download.vendor.example/app/android/lastapp/RenreriaRemote_%s.apk";
    private static final String LAUNCHER_DOWNLOAD_URL_FORMAT = "http://download.vendor.example/app/android/lastapp/RenreriaLauncher_%s.apk";
    private static final String QQ_MUSIC_DOWNLOAD_URL = "http://download.vendor.example/app/android/lastapp/QQMusic.apk";
    private static final String QQ_FILE_DOWNLOAD_URL = "http://download.vendor.example/app/android/lastapp/QQFile.apk";
    private static final String SOUGOU_INPUT_DOWNLOAD_URL = "http://download.vendor.example/app/android/lastapp/SougouInput.apk";
    private static final String GOOGLE_INPUT_DOWNLOAD_URL = "http://download.vendor.example/app/android/lastapp/GoogleInput.apk";

    /**
     * Has to come before mInstance, because static fields initialize in order and the constructor
     * reads this one.
     */
    private static final JoinPoint.StaticPart sConstructorJoinPoint = createConstructorJoinPoint();

    private static final AppInstallManager mInstance = new AppInstallManager();

    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("AppInstallManager.java", AppInstallManager.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.AppInstallManager", "", "", ""), 59);
    }

    private AppInstallManager() {
        // 构造时交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public static AppInstallManager getInstance() {
        return mInstance;
    }

    /** 启动MiposLauncher安装 */
    public void startInstallRenreriaLauncher(OnApiCallback<Result> callback) {
        // The model string fills the %s, so each model gets its own file, and the saved file name
        // also carries the model.
        String renreriaLauncher = String.format(LAUNCHER_DOWNLOAD_URL_FORMAT, DeviceUtils.phoneModel);
        // The path is a plain concatenation with no separator added, so it relies on the folder
        // string ending in one.
        startInstall(callback, renreriaLauncher, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(renreriaLauncher));
    }

    /** 启动搜狗输入法安装 */
    public void startInstallSougouInput(OnApiCallback<Result> callback) {
        String url = SOUGOU_INPUT_DOWNLOAD_URL;
        startInstall(callback, url, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(url));
    }

    /** 启动谷歌输入法安装 */
    public void startInstallGoogleInput(OnApiCallback<Result> callback) {
        String url = GOOGLE_INPUT_DOWNLOAD_URL;
        startInstall(callback, url, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(url));
    }

    /** 启动QQ音乐安装 */
    public void startInstallQQMusic(OnApiCallback<Result> callback) {
        String url = QQ_MUSIC_DOWNLOAD_URL;
        startInstall(callback, url, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(url));
    }

    /** 启动QQ文件安装 */
    public void startInstallQQFile(OnApiCallback<Result> callback) {
        String url = QQ_FILE_DOWNLOAD_URL;
        startInstall(callback, url, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(url));
    }

    /** 启动远程维护工具的客户端安装 */
    public void startInstallRemoteService(OnApiCallback<Result> callback) {
        // The client build is chosen by device model, the same way as the launcher.
        String remoteServiceUrl = String.format(REMOTE_SERVICE_URL_FORMAT, DeviceUtils.phoneModel);
        startInstall(callback, remoteServiceUrl, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(remoteServiceUrl));
    }

    /** 启动远程维护工具的服务端安装 */
    public void startInstallRemoteServiceHelper(OnApiCallback<Result> callback) {
        String remoteServiceUrl = REMOTE_SERVICE_HELPER_URL;
        startInstall(callback, remoteServiceUrl, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(remoteServiceUrl));
    }

    /** 启动远程维护工具的服务端安装2 */
    public void startInstallRemoteServiceHelper2(OnApiCallback<Result> callback) {
        String remoteServiceUrl2;
        // On that platform a fixed model string replaces DeviceUtils.phoneModel, so all such
        // devices fetch the same build.
        if (PlatformUtils.isRenreriaRK312X()) {
            remoteServiceUrl2 = String.format(REMOTE_SERVICE_HELPER_URL2, "RenreRia101-rk312x");
        } else {
            remoteServiceUrl2 = String.format(REMOTE_SERVICE_HELPER_URL2, DeviceUtils.phoneModel);
        }
        startInstall(callback, remoteServiceUrl2, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(remoteServiceUrl2));
    }

    /** 启动YunPos安装 */
    public void startInstallYunPos(OnApiCallback<Result> callback) {
        String url = YUN_POS_APK_URL;
        startInstall(callback, url, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(url));
    }

    /** 安装APP */
    public void startInstall(String url, OnApiCallback<Result> callback) {
        startInstall(callback, url, SdUtils.getDownloadFilesDir(MyApp.getInstance()) + FileUtils.getFileName(url));
    }

    /** 安装APP */
    public void startInstall(final OnApiCallback<Result> callback, String url, String savePath) {
        // A null callback aborts before any request is made, so nothing is downloaded when no one
        // would receive the result.
        if (callback == null) {
            return;
        }
        LogUtils.d("startDownload:" + url + "  savePath:" + savePath);
        RequestParams params = new RequestParams(url);
        // 支持断点下载
        params.setAutoResume(true);
        // 保存文件名会根据其他条件做处理
        params.setAutoRename(true);
        // Because auto-rename may change the name, the file actually saved can differ from
        // savePath; that is why onSuccess uses the File it is given.
        params.setSaveFilePath(savePath);
        params.setCancelFast(true);
        XUtils.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // 下载完成后则进入安装流程
                LogUtils.d("onSuccess file:" + file.getAbsolutePath());
                // Success is reported only after installNormal returns, so it means the download
                // finished and installNormal ran, not that the package is installed.
                PackageUtils.installNormal(MyApp.getInstance(), file.getAbsolutePath());
                callback.onSuccess(ResultHelper.success());
            }

            // The lifecycle hooks only log; onFinished does not call the callback, so each outcome
            // is reported once, from onSuccess, onError or onCancelled.
            @Override public void onStarted() {
                LogUtils.d("onStarted..................");
            }

            @Override public void onWaiting() {
                LogUtils.d("onWaiting..................");
            }

            @Override public void onFinished() {
                LogUtils.d("onFinished..................");
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // 下载失败
                e.printStackTrace();
                LogUtils.e("onError....................");
                // Errors and cancellations both reach the caller as onFailed with the exception
                // message, which may be null, so the caller can tell them apart only by that
                // message.
                callback.onFailed(MExceptionBuilder.buildFailed(e.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // 下载取消
                e.printStackTrace();
                LogUtils.d("onCancelled..................");
                callback.onFailed(MExceptionBuilder.buildFailed(e.getMessage()));
            }

            // Progress is ignored, so callers get only the final success or failure.
            @Override public void onLoading(long totalSize, long currentSize, boolean isDownloading) {
            }
        });
    }

}
