/*
 * Wraps every method annotated with StandardStorePrivilege, outside types marked HandWoven. When
 * StoreCache reports a trial version and StoreValueAddedServiceCache reports the standard store
 * period as timed out, the call is blocked, a hint is shown and the purchase screen opens.
 * Otherwise the method runs unchanged and its result is passed back.
 */
package com.norrilio.aop;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.ui.activity.TrialVersionStoreBuyActivity;
import com.norrilio.util.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 试用版到期后拦截操作，提示并跳转到购买页面
 */
@Aspect
public class StandardStorePrivilegeAspect {
    private static final StandardStorePrivilegeAspect mInstance = new StandardStorePrivilegeAspect();

    /**
     * Returns the one shared instance, which is the accessor AspectJ uses to reach a singleton
     * aspect.
     */
    public static StandardStorePrivilegeAspect aspectOf() {
        return mInstance;
    }

    private static final String POINTCUT = "execution(@com.norrilio.aop.annotation.StandardStorePrivilege * *(..))" +
            " && !within(@com.norrilio.aop.annotation.HandWoven *)";


    @Pointcut(POINTCUT)
    public void standardStorePrivilege() {
    }


    @Around(value = "standardStorePrivilege()")
    public Object aroundStandardStorePrivilege(ProceedingJoinPoint joinPoint) throws Throwable {
        if (StoreCache.isTrialVersion() && StoreValueAddedServiceCache.hasStandardStoreTimeout()) {
            ToastUtils.show(R.string.trial_version_hint);

            Intent intent = new Intent(MyApp.getInstance(), TrialVersionStoreBuyActivity.class);
            // The activity is started from the application context rather than from an Activity,
            // so Android requires the new task flag here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getInstance().startActivity(intent);

            // The wrapped method body is skipped entirely, and its caller receives null.
            return null;
        }

        return joinPoint.proceed();
    }


}
