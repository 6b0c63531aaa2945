/*
 * Runs startup in two stages. onCreate prepares the shared utilities and the database in the app
 * process before any screen appears. initApp is called later, once permissions are granted, and
 * starts the singleton managers for statistics, media, date and screen watching, the second
 * display, USB, Bluetooth and the cashier's built-in hardware. mAppInit, together with the
 * synchronized method, makes that second stage run at most once per process, even when several
 * screens call it.
 */
package com.norrilio;

import android.app.Application;
import android.util.Log;

import com.norrilio.model.dao.db.DbCreator;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.support.thirdpart.paddle.PaddleManager;
import com.norrilio.support.manager.MediaManager;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.support.thirdpart.HCDPosManager;
import com.norrilio.support.thirdpart.JunRongDisplayManager;
import com.norrilio.support.thirdpart.SunMiManager;
import com.norrilio.support.thirdpart.TelpoManager;
import com.norrilio.support.thirdpart.baidu.BDStatManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.ui.manager.DateChangeManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.ui.manager.ScreenSleepCheckManager;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.XUtils;

/**
 * 应用入口：启动时准备工具类和数据库，权限授予后由 initApp 启动各管理器
 */
public class MyApp extends Application {

    private static MyApp mInstance;

    private boolean mAppInit;

    public static MyApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything the init calls below reach. It is null
        // before onCreate runs.
        mInstance = this;
        ResUtils.init(this);
        SPUtils.init(this);
        ToastUtils.init(this);
        DeviceUtils.init(this);
        // Log output is enabled at DEBUG level for this process.
        LogUtils.init(this, Log.DEBUG);
        XUtils.init(this, false);
        // The language screen asks the store service whether the store is set up, so the
        // database and its queries are ready before the first screen.
        DbCreator.init(this);
        DbQuery.init();
    }

    /**
     * 权限授予后初始化各管理器，只执行一次
     */
    public synchronized void initApp() {
        if (mAppInit) {
            return;
        }
        // Set before any manager starts, so a manager that throws still leaves the flag set, and a
        // later call does not retry any of them.
        mAppInit = true;
        BDStatManager.getInstance().init(this);
        MediaManager.getInstance().init(this);
        DateChangeManager.getInstance().init(this);
        ScreenSleepCheckManager.getInstance().init(this);
        PresentationManager.getInstance().init(this);
        UsbPrinterManager.getInstance().init(this);
        UsbSerialManager.getInstance().init(this);
        BluetoothUtils.init(this);
        // 收银机自带设备：钱箱、电子秤、扫描头、读卡、客显
        PesManager.getInstance().init(this);
        SunMiManager.getInstance().init(this);
        // This manager is started through initScanner, not init, so only its scanner part is set
        // up here.
        HCDPosManager.getInstance().initScanner(this);
        TelpoManager.getInstance().init(this);
        JunRongDisplayManager.getInstance().init(this);
        YunZhuoPosManager.getInstance().init(this);
        PaddleManager.getInstance().init(this);
    }
}
