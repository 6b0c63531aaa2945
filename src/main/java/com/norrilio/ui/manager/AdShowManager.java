/*
 * Shows the business member hint dialog only when allowed: a stored preference can suppress it,
 * and it is skipped once the store already has the service. It is a singleton created during class
 * loading, and its constructor hands itself to AutowiredAspect.
 */
package com.norrilio.ui.manager;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.AdRenreriaBusinessMemberDialog;
import com.norrilio.util.SPUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** 广告展示管理器 */
public class AdShowManager {

    /**
     * Declared before mInstance so that it is already set when the constructor runs during static
     * initialization.
     */
    private static final JoinPoint.StaticPart sConstructorJoinPoint = createConstructorJoinPoint();

    private static final AdShowManager mInstance = new AdShowManager();

    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("AdShowManager.java", AdShowManager.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.AdShowManager", "", "", ""), 18);
    }

    private AdShowManager() {
        // 构造时交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public static AdShowManager getInstance() {
        return mInstance;
    }

    /** 商家会员服务开通提示对话框 */
    public void showRenreriaBusinessMemberHintDialog(BaseActivity activity) {
        // A missing preference reads as false, so the dialog shows by default until that flag is
        // stored as true.
        if (SPUtils.getBoolean(activity, "AD_RENRERIA_BUSINESS_MEMBER_HIDE", false)) {
            return;
        }
        if (StoreValueAddedServiceCache.hasOpenRenreriaBusinessMember()) {
            return;
        }
        new AdRenreriaBusinessMemberDialog(activity).show();
    }

}
