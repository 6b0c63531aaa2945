/*
 * Holds the signed-in user for the whole process and answers privilege checks against that user's
 * privilege ID list. The user lives only in a static field that login sets and logout clears. The
 * self-order-login flag is stored through SPUtils instead. checkLogin and reLogin send the app
 * back to LoginActivity, and the named has...Privilege helpers all funnel into
 * hasPrivilege(UserPrivilege2Enum). A user whose ID equals "10000" bypasses the list checks.
 */
package com.norrilio.ui.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.OnlineBrandMpInfoCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.ui.activity.LoginActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.ActivityUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用户登录缓存
 *
 */
public class LoginManager {

    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;
    /**
     * Kept in memory only and independent of the stored self-order-login flag.
     */
    private static boolean mIsSelfOrderMode;
    /**
     * Null means nobody is logged in; isLogin and the getters below check this.
     */
    private static UserVo mUserVo;
    private static final LoginManager mInstance;

    static {
        Factory factory = new Factory("LoginManager.java", LoginManager.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.LoginManager", "", "", ""), 38);
        mInstance = new LoginManager();
    }

    private LoginManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    public static LoginManager getInstance() {
        return mInstance;
    }

    public boolean isLogin() {
        return mUserVo != null;
    }

    public boolean isSelfOrderMode() {
        return mIsSelfOrderMode;
    }

    public void setSelfOrderMode(boolean isSelfOrderMode) {
        LoginManager.mIsSelfOrderMode = isSelfOrderMode;
    }

    public boolean isSelfOrderLogin() {
        // The clothing business type always yields false, whatever flag was stored.
        return !StoreCache.isClothingBusinessType() && SPUtils.getBoolean(MyApp.getInstance(), "IS_SELF_ORDER_LOGIN");
    }

    public void setSelfOrderLogin(boolean isSelfOrderLogin) {
        SPUtils.putBoolean(MyApp.getInstance(), "IS_SELF_ORDER_LOGIN", isSelfOrderLogin);
    }

    public void checkLogin() {
        if (isLogin()) {
            return;
        } else {
            // Closes the open activities first, then starts LoginActivity from the application
            // context, which requires FLAG_ACTIVITY_NEW_TASK.
            ActivityUtils.removeAndCloseAll();
            Intent intent = new Intent(MyApp.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getInstance().startActivity(intent);
        }
    }

    public void reLogin(BaseActivity activity) {
        // Logout runs first so nothing started afterwards sees the old user.
        logout();
        activity.startActivity(LoginActivity.class);
        ActivityUtils.removeAndCloseAll();
    }

    public void login(UserVo user) {
        LogUtils.d("user:" + user.UserID);
        MobclickAgent.onProfileSignIn(user.UserID);
        // Replaces any current user without calling logout.
        mUserVo = user;
    }

    public void logout() {
        LogUtils.d("user:" + (mUserVo != null ? mUserVo.UserID : null));
        if (mUserVo != null) {
            MobclickAgent.onProfileSignIn("Cashier", mUserVo.UserID);
        }

        mUserVo = null;
        // Also clears OnlineBrandMpInfoCache's check flag along with the user.
        OnlineBrandMpInfoCache.setCheck(false);

    }

    public String getUserID() {
        // These getters return empty strings, not null, when nobody is logged in.
        return mUserVo != null ? mUserVo.UserID : "";
    }

    public String getUserName() {
        return mUserVo != null ? mUserVo.UserName : "";
    }

    public String getUserPassword() {
        return mUserVo != null ? mUserVo.Password : "";
    }

    public boolean hasPrivilege(UserPrivilege2Enum userPrivilege2) {
        if (mUserVo == null) {
            return false;
        }
        /*特殊权限*/
        if (CheckUtils.isEquals(mUserVo.UserID, "10000")) {
            // This user gets every privilege except DATA_SHIFT_DATA_HIDE and MEMBER_HIDE_INFO.
            return (UserPrivilege2Enum.DATA_SHIFT_DATA_HIDE != userPrivilege2) && (UserPrivilege2Enum.MEMBER_HIDE_INFO != userPrivilege2);
        }

        List<String> userPrivilegeList = mUserVo.privilegeList;
        if (CheckUtils.isEmpty(userPrivilegeList)) {
            return false;
        }

        /*特殊兼容*/
        if (userPrivilege2 == UserPrivilege2Enum.MODULE_CASHIER || userPrivilege2 == UserPrivilege2Enum.MODULE_GOODS_MANAGE || userPrivilege2 == UserPrivilege2Enum.MODULE_BILL
                || userPrivilege2 == UserPrivilege2Enum.MODULE_MEMBER || userPrivilege2 == UserPrivilege2Enum.MODULE_STOCK_MANAGE) {
            // For the five module privileges, the privilege is granted if the list holds that
            // module's ID, or if it holds none of the five module IDs. Example: a list with only
            // non-module IDs grants MODULE_BILL. A list with only MODULE_CASHIER does not grant
            // MODULE_BILL here and falls through to the loop below.
            if (userPrivilegeList.contains(userPrivilege2.getId())) {
                return true;
            } else if (!userPrivilegeList.contains(userPrivilege2.getId()) && !userPrivilegeList.contains(UserPrivilege2Enum.MODULE_CASHIER.getId()) && !userPrivilegeList.contains(UserPrivilege2Enum.MODULE_GOODS_MANAGE.getId())
                    && !userPrivilegeList.contains(UserPrivilege2Enum.MODULE_BILL.getId()) && !userPrivilegeList.contains(UserPrivilege2Enum.MODULE_MEMBER.getId()) && !userPrivilegeList.contains(UserPrivilege2Enum.MODULE_STOCK_MANAGE.getId())) {
                return true;
            }
        }

        // Matches either the current ID or the older ID from getOldPrivilege.
        for (String id : userPrivilegeList) {
            if (CheckUtils.isOrEquals(id, new String[]{userPrivilege2.getId(), userPrivilege2.getOldPrivilege()})) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPrivilege(String userPrivilegeId) {
        if (mUserVo == null) {
            return false;
        }
        /*特殊权限*/
        if (CheckUtils.isEquals(mUserVo.UserID, "10000")) {
            // Unlike the enum overload, this user is granted every ID without exception.
            return true;
        }

        List<String> userPrivilegeList = mUserVo.privilegeList;
        if (CheckUtils.isEmpty(userPrivilegeList)) {
            return false;
        }

        for (String id : userPrivilegeList) {
            // Only the exact ID is compared; old IDs are not checked here.
            if (CheckUtils.isEquals(id, userPrivilegeId)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStockPrivilege() {
        if (mUserVo == null) {
            return false;
        }
        // Any one of the four stock settings is enough.
        boolean result = hasPrivilege(UserPrivilege2Enum.SETTING_STOCK_IN)
                || hasPrivilege(UserPrivilege2Enum.SETTING_STOCK_OUT)
                || hasPrivilege(UserPrivilege2Enum.SETTING_STOCK_INVENTORY)
                || hasPrivilege(UserPrivilege2Enum.SETTING_STOCK_TRANSFER);
        return result;
    }

    public boolean hasPromotePrivilege() {
        return hasPrivilege(UserPrivilege2Enum.SETTING_PROMOTE);
    }

    public boolean hasLookCostPricePrivilege() {
        return hasPrivilege(UserPrivilege2Enum.DATA_LOOK_COST_PRICE);
    }

    public boolean hasLookFinancePrivilege() {
        return hasPrivilege(UserPrivilege2Enum.MODULE_FINANCE);
    }

    public boolean hasCommissionSettingPrivilege() {
        return hasPrivilege(UserPrivilege2Enum.SETTING_COMMISSION);
    }

    public boolean hasOnAccountCheckoutPrivilege() {
        return hasPrivilege(UserPrivilege2Enum.BILL_ACCOUNT_CHECKOUT);
    }

    public UserVo getUser() {
        return mUserVo;
    }

    public boolean hasLimitDiscount(double discount) {
        if (mUserVo == null) {
            return false;
        }
        if (CheckUtils.isEquals("10000", mUserVo.UserID)) {
            return true;
        }
        // Passes when the requested discount is at or above the user's limit: with LimitDiscount
        // 0.8, a discount of 0.9 passes and 0.7 fails.
        return mUserVo.LimitDiscount <= discount;
    }

}
