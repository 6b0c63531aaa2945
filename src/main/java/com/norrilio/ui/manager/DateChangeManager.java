/*
 * Listens for system clock broadcasts and shows a short toast for each minute tick, clock change
 * and time-zone change. init registers a receiver owned by the singleton. That receiver logs every
 * broadcast it gets, then picks a toast by action.
 */
package com.norrilio.ui.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.util.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 日期变更监听器类
 *
 */
public class DateChangeManager {
    private static JoinPoint.StaticPart sConstructorStaticPart;
    private static JoinPoint.StaticPart sReceiverConstructorStaticPart;

    static {
        // Runs ahead of mInstance below because static initializers run in source order, so both
        // constructors find their static parts already set.
        initStaticParts();
    }

    private static final DateChangeManager mInstance = new DateChangeManager();

    private static void initStaticParts() {
        Factory factory = new Factory("DateChangeManager.java", DateChangeManager.class);
        sConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.DateChangeManager", "", "", ""), 17);
        Factory receiverFactory = new Factory("DateChangeManager.java", TimeChangeReceiver.class);
        sReceiverConstructorStaticPart = receiverFactory.makeSJP("constructor-execution",
                receiverFactory.makeConstructorSig("2", "com.norrilio.ui.manager.DateChangeManager$TimeChangeReceiver",
                        "com.norrilio.ui.manager.DateChangeManager", "arg0", ""), 34);
    }

    public static DateChangeManager getInstance() {
        return mInstance;
    }

    private DateChangeManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // TIME_TICK arrives once a minute and only reaches receivers registered in code like this
        // one.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // Each call registers a new receiver and none is unregistered here, so calling init twice
        // gives two toasts per broadcast.
        context.registerReceiver(new TimeChangeReceiver(), intentFilter);
    }

    /**
     * 系统检测日期广播类
     */
    private class TimeChangeReceiver extends BroadcastReceiver {
        private TimeChangeReceiver() {
            JoinPoint point = Factory.makeJP(sReceiverConstructorStaticPart, this, this, DateChangeManager.this);
            AutowiredAspect.aspectOf().beforeConstructor(point);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("TimeChangeReceiver:" + intent);
            // DATE_CHANGED is registered but falls to the default branch, so it is only logged.
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    // A receiver registered without a handler gets onReceive on the main thread,
                    // which is what lets a Toast be shown directly here.
                    Toast.makeText(context, "1 min passed", Toast.LENGTH_SHORT).show();
                    break;

                case Intent.ACTION_TIME_CHANGED:
                    Toast.makeText(context, "system time changed", Toast.LENGTH_SHORT).show();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    Toast.makeText(context, "system time zone changed", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
