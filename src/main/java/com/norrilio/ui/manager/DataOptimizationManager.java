/*
 * Asks the server whether the store needs data optimisation, using a background loop thread. It
 * either opens a hint screen or records a flag that isDataOptimization returns. start launches the
 * checker at most once per instance, and the checker stops itself after its first successful
 * response.
 */
package com.norrilio.ui.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.ui.activity.DataOptimizationHintActivity;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.thread.LoopThread;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class DataOptimizationManager {

    private static JoinPoint.StaticPart sConstructorStaticPart;
    private static JoinPoint.StaticPart sCheckThreadConstructorStaticPart;

    static {
        // Must run before mInstance is created below, since static initializers run in source
        // order and the constructor uses this static part.
        initStaticParts();
    }

    private static final DataOptimizationManager mInstance = new DataOptimizationManager();

    private static void initStaticParts() {
        Factory factory = new Factory("DataOptimizationManager.java", DataOptimizationManager.class);
        sConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.DataOptimizationManager", "", "", ""), 30);
        Factory threadFactory = new Factory("DataOptimizationManager.java", CheckThread.class);
        sCheckThreadConstructorStaticPart = threadFactory.makeSJP("constructor-execution",
                threadFactory.makeConstructorSig("1", "com.norrilio.ui.manager.DataOptimizationManager$CheckThread",
                        "com.norrilio.ui.manager.DataOptimizationManager", "arg0", ""), 57);
    }

    public static DataOptimizationManager getInstance() {
        return mInstance;
    }

    private DataOptimizationManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public boolean isDataOptimization() {
        return mIsDataOptimization;
    }

    public void setIsDataOptimization(boolean isDataOptimization) {
        mIsDataOptimization = isDataOptimization;
    }

    public void start() {
        // mCheckThread is never cleared, so later calls do nothing even after the thread has
        // stopped.
        if (mCheckThread != null) {
            return;
        }
        mCheckThread = new CheckThread();
        mCheckThread.start();
    }

    private void startDataOptimizationActivity() {
        Intent intent = new Intent(MyApp.getInstance(), DataOptimizationHintActivity.class);
        // NEW_TASK is required to start an activity from the application context rather than from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getInstance().startActivity(intent);
    }

    private CheckThread mCheckThread;
    private boolean mIsDataOptimization;

    /**
     * 判断是否需要服务器数据优化
     */
    private class CheckThread extends LoopThread {

        public CheckThread() {
            super(3000L);
            JoinPoint point = Factory.makeJP(sCheckThreadConstructorStaticPart, this, this, DataOptimizationManager.this);
            AutowiredAspect.aspectOf().beforeConstructor(point);
        }

        @Override
        public void loopRun() throws Exception {
            IntRsp rsp = Api.isDataOptimization(StoreCache.getStoreId(), DeviceUtils.appVersionCode);
            // A non-success response returns without calling setStop, and any exception from the
            // request propagates to LoopThread.
            if (ResultHelper.isSuccess(rsp)) {
                // A value of 1 opens the hint screen and leaves the flag false; any other value
                // sets the flag to true without showing anything.
                if (rsp.data == 1) {
                    startDataOptimizationActivity();
                } else {
                    setIsDataOptimization(true);
                }
                // Both branches stop the thread once a successful response has been handled.
                setStop(); // 成功停止
            }
        }
    }
}
