/*
 * Times every method marked @Monitor by wrapping its execution in a DeviceMonitor that starts
 * before the call and ends after it, whatever the category the annotation names.
 */
package com.norrilio.aop;

import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.manager.monitor.DeviceMonitor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 监控，记录被 @Monitor 标记的方法的耗时，超过 MonitorEnum 的保存时长时由 DeviceMonitor 写入日志文件
 */
@Aspect
public class MonitorAspect {
    private static final String POINTCUT = "execution(@com.norrilio.aop.annotation.Monitor * *(..))" +
            " && !within(@com.norrilio.aop.annotation.HandWoven *)";

    private static final MonitorAspect mInstance = new MonitorAspect();

    /**
     * Returns the one instance created when the class loads; under the HandWoven rule, hand-woven
     * classes reach the advice through it.
     */
    public static MonitorAspect aspectOf() {
        return mInstance;
    }

    @Pointcut(POINTCUT)
    public void checkMonitor() {
    }


    @Around(value = "checkMonitor() && @annotation(monitor)")
    public Object aroundCheckMonitor(ProceedingJoinPoint joinPoint, Monitor monitor) throws Throwable {
        // Built from the declaring class's simple name and the method name, e.g. sendBill declared
        // in BillServiceImpl gives "BillServiceImpl.sendBill"; overloads share one key.
        String key = joinPoint.getSignature().getDeclaringType().getSimpleName() + "." + joinPoint.getSignature().getName();
        // The bound annotation supplies the category; BUSINESS is used only when it arrives null.
        DeviceMonitor deviceMonitor = new DeviceMonitor(monitor != null ? monitor.value() : MonitorEnum.BUSINESS, key);
        deviceMonitor.start();
        try {
            return joinPoint.proceed();
        } finally {
            // The time is measured whether the method returns or throws, so a slow failure is
            // recorded as well.
            deviceMonitor.end();
        }
    }


}
