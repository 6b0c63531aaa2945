/*
 * Decides whether one promotional activity should be shown. It returns true only when the last
 * known location's province contains the GUANG_XI text and the current time has not passed
 * ACTIVE_TIMEOUT. It is a singleton created during class loading, and its constructor hands itself
 * to AutowiredAspect.
 */
package com.norrilio.ui.manager;

import com.amap.api.location.AMapLocation;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.manager.LocationUploadManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** 活动管理器 */
public class ActiveManager {

    /** 广西活动结束的时间 */
    private static final String ACTIVE_TIMEOUT = "2020-06-25 23:59:59";
    private static final String GUANG_XI = "广西";

    /**
     * Must stay declared before mInstance, because static fields initialize in text order; moved
     * below it, the constructor would run with a null static part.
     */
    private static final JoinPoint.StaticPart sConstructorJoinPoint = createConstructorJoinPoint();

    private static final ActiveManager mInstance = new ActiveManager();

    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("ActiveManager.java", ActiveManager.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.ActiveManager", "", "", ""), 19);
    }

    private ActiveManager() {
        // 构造时交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public static ActiveManager getInstance() {
        return mInstance;
    }

    /** 是否显示支付宝广西活动 */
    public boolean isShowAlipayGuangXiActive() {
        return isGuangXi() && !isTimeout();
    }

    /** 判断定位是否在广西 */
    private boolean isGuangXi() {
        AMapLocation location = LocationUploadManager.getInstance().getLocation();
        // With no location yet, the answer is false.
        return (location != null && CheckUtils.contains(location.getProvince(), GUANG_XI));
    }

    /** 判断活动是否已经过期 */
    private boolean isTimeout() {
        // Equal times count as not yet timed out.
        return TimeUtils.get(ACTIVE_TIMEOUT) < TimeUtils.nowLong();
    }

}
