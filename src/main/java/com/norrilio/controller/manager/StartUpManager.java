/*
 * Starts and stops the app's background managers in groups. start launches tasks for every device,
 * then the main-device group through mainCashierStart, then the pay-waiting check threads.
 * startByLogin picks login-time tasks by whether this is the main device, and stopByDeviceStop
 * stops data upload, time sync and the main-device group. The local server is started and stopped
 * through XUtils.task().run, so callers do not do that work inline.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.MainCashier;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.book.BookCleanTaskManager;
import com.norrilio.controller.manager.data.DataUploadTaskManager;
import com.norrilio.controller.manager.print.PrintTaskManager;
import com.norrilio.controller.manager.push.PushManager;
import com.norrilio.model.servlet.ServerRunner;
import com.norrilio.model.servlet.manager.LocalServerPushManager;
import com.norrilio.model.servlet.manager.LocalServerPushPollingManager;
import com.norrilio.model.servlet.manager.LocalServerRunningManager;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.ui.manager.MenuAiPictureUploadManager;
import com.norrilio.ui.manager.ScreenOffCheckManager;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.XUtils;

public class StartUpManager {

    private static final StartUpManager mInstance;
    static {
        mInstance = new StartUpManager();
    }

    private StartUpManager() {

    }

    public static StartUpManager getInstance() {
        return mInstance;
    }

    public void start() {
        DataUploadTaskManager.getInstance().start();//开启数据上传线程
        DateSyncManager.getInstance().start();//开启时间同步线程
        ScreenOffCheckManager.getInstance().start();//开启息屏检查
        LocationUploadManager.getInstance().start();
        VersionUpdateDataManager.getInstance().start();

        // Called between the shared tasks and the pay-waiting check threads; the @MainCashier
        // annotation and the table-business check inside decide what runs here.
        mainCashierStart();

        YunZhuoPosManager.getInstance().startUploadDevice();
        StoreRenewalManager.getInstance().startCheckRenewal();
        AdvertLaunchManager.getInstance().startUploadPlayRecord();
        OnlinePayWaitingRechargeManager.getInstance().startCheckThread();
        OnlinePayWaitingCheckoutManager.getInstance().startCheckThread();
        OnlinePayWaitingSellCardManager.getInstance().startCheckThread();
    }

    /**
     * A main device starts the QR-order auto-confirm thread, QR pay checkout and the shift-on
     * check; any other device only starts polling the local server push.
     */
    public void startByLogin() {
        if (StoreCache.isMainDevice()) {//主机才要启动
            QrDishesOrderManager.getInstance().startAutoConfirmThread();
            QrPayResultManager.getInstance().startQrPayResultCheckout();
            ShiftOnManager.getInstance().start();
        } else {//从机才要启动
            LocalServerPushPollingManager.getInstance().start();
        }
    }

    /**
     * Only upload, time sync and the main-device group are stopped here; the other threads
     * launched by start are not stopped by this method.
     */
    public void stopByDeviceStop() {
        DataUploadTaskManager.getInstance().stop();//关闭数据上传线程
        DateSyncManager.getInstance().stop();//关闭时间同步线程

        mainCashierStop();
    }

    // Runs only on the main device (@MainCashier)
    @MainCashier
    private void mainCashierStart() {
        PrintTaskManager.getInstance().start();//开启打印线程
        BookCleanTaskManager.getInstance().start();//开启清台管理
        PushManager.getInstance().start();
        TakeoutOrderManager.getInstance().startAutoConfirmTakeoutThread();
        TakeoutOrderManager.getInstance().startPlayTakeoutMediaThread();
        TakeoutOrderManager.getInstance().startAutoMakeMealTakeoutThread();
        BillStatementDateManager.getInstance().startCheckThread();
        DataDeleteManager.getInstance().startDataDeleteThread();
        ValueAddedServicePayResultManager.getInstance().start();
        StoreImageManager.getInstance().start();
        SystemCountryCodeManager.getInstance().start();
        MenuAiPictureUploadManager.getInstance().start();

        // Table-business stores run the local server and sales-limit plans; otherwise both are
        // stopped, so a later start after the business type changes turns them off.
        if (StoreCache.isTableBusinessType()) {
            startLocalServer();
            MenuSalesLimitPlanManager.getInstance().start();
        } else {
            stopLocalServer();
            MenuSalesLimitPlanManager.getInstance().stop();
        }
    }

    // Runs only on the main device (@MainCashier)
    @MainCashier
    private void mainCashierStop() {
        PrintTaskManager.getInstance().stop();//关闭打印线程
        BookCleanTaskManager.getInstance().stop();//关闭清台管理
        PushManager.getInstance().stop();
        TakeoutOrderManager.getInstance().stopAutoConfirmTakeoutThread();
        TakeoutOrderManager.getInstance().stopPlayTakeoutMediaThread();
        TakeoutOrderManager.getInstance().stopAutoMakeMealTakeoutThread();
        BillStatementDateManager.getInstance().stopCheckThread();
        DataDeleteManager.getInstance().stopDataDeleteThread();
        // The QR-order auto-confirm thread is started in startByLogin but stopped here along with
        // the main-device group.
        QrDishesOrderManager.getInstance().stopAutoConfirmThread();
        stopLocalServer();
    }

    public void startLocalServer() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // The server runner starts before the running manager; the result of
                // LocalServerPushManager.getInstance() is unused, so the call only makes sure that
                // instance exists.
                ServerRunner.start();
                LocalServerRunningManager.getInstance().start();
                LocalServerPushManager.getInstance();
            }
        });
    }

    public void stopLocalServer() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // Stop follows the same order as start and does not touch LocalServerPushManager.
                ServerRunner.stop();
                LocalServerRunningManager.getInstance().stop();
            }
        });
    }

}
