/*
 * Lets methods annotated with ViceCashier run only when StoreCache reports that this device is not
 * the main one.
 */
package com.norrilio.aop;

import com.norrilio.cache.StoreCache;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ViceCashierAspect {
    private static final ViceCashierAspect mInstance = new ViceCashierAspect();

    public static ViceCashierAspect aspectOf() {
        return mInstance;
    }

    private static final String POINTCUT = "execution(@com.norrilio.aop.annotation.ViceCashier * *(..))";


    @Pointcut(POINTCUT)
    public void viceCashier() {
    }


    /**
     * 只有副收银机才执行被标记的方法，主收银机直接跳过
     */
    @Around(value = "viceCashier()")
    public void aroundViceCashier(ProceedingJoinPoint joinPoint) throws Throwable {

        // On the main device the method body is never run, and the advice simply returns.
        if (!StoreCache.isMainDevice()) {
            joinPoint.proceed();
            return;
        }
    }


}
