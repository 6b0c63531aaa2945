/*
 * Decides whether to launch GuideActivity for a named guide and records which guides are done.
 * Each guide type string is also a boolean key in SPUtils preferences: finishGuide sets it to
 * true, and the checking form of showGuide returns early when it is already true. Overseas locales
 * never get a guide, and the launch is posted 300 ms later on the activity's decor view, with the
 * guide type as an extra.
 */
package com.norrilio.ui.manager;

import android.content.Context;
import android.content.Intent;

import com.norrilio.cache.StoreCache;
import com.norrilio.ui.activity.GuideActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SPUtils;

public class GuideManager {

    private static final GuideManager mInstance = new GuideManager();
    /**
     * Stores whose id is below this value have the main, counting-card and order guides marked
     * done by setDefaultNotShowGuide, so those guides never appear for them.
     */
    private static final int LAST_STORE_ID = 16949;

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return mInstance;
    }

    public void setDefaultNotShowGuide(Context context) {
        if (StoreCache.getStoreId() < LAST_STORE_ID) {
            finishGuide(context, "GUIDE_MAIN");
            finishGuide(context, "GUIDE_COUNTING_CARD");
            finishGuide(context, "GUIDE_ORDER");
        }
    }

    public void showMainGuide(BaseActivity activity) {
        showGuide(activity, "GUIDE_MAIN");
    }

    public void showCountingCardGuide(BaseActivity activity) {
        showGuide(activity, "GUIDE_COUNTING_CARD");
    }

    public void showOrderGuide(BaseActivity activity) {
        // Stores of business type 3 or 11 never get the order guide.
        if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{3L, 11L}))
            return;
        showGuide(activity, "GUIDE_ORDER");
    }

    public void showGoodsManage(BaseActivity activity) {
        showGuide(activity, "GUIDE_GOODS_MANAGE");
    }

    public void showStockManage(BaseActivity activity) {
        showGuide(activity, "GUIDE_STOCK_MANAGE");
    }

    /**
     * The promotion, portal and store-chain guides pass check as false, so they open every time
     * regardless of the stored flag and are blocked only by the locale rule.
     */
    public void showPromoteSecondDiscountOrder(BaseActivity activity) {
        showGuide(activity, "GUIDE_PROMOTE_SECOND_DISCOUNT_ORDER", false);
    }

    public void showPromoteBuyGiftOrder(BaseActivity activity) {
        showGuide(activity, "GUIDE_PROMOTE_BUY_GIFT_ORDER", false);
    }

    public void showPortal(BaseActivity activity) {
        showGuide(activity, "GUIDE_PORTAL", false);
    }

    public void showStoreChain(BaseActivity activity) {
        showGuide(activity, "GUIDE_STORE_CHAIN", false);
    }

    private void showGuide(BaseActivity activity, String guideType) {
        showGuide(activity, guideType, true);
    }


    /**
     * Nothing in this method sets the stored flag; a guide that is checked keeps showing until
     * finishGuide is called with the same type.
     */
    public void showGuide(final BaseActivity activity, final String guideType, boolean check) {
        if (check && SPUtils.getBoolean(activity, guideType, false))
            return;
        if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
            return;
        }
        // The intent is posted on the decor view and started 300 ms later, carrying the guide type
        // under the GUIDE_TYPE extra.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, GuideActivity.class);
                intent.putExtra("GUIDE_TYPE", guideType);
                activity.startActivity(intent);
            }
        }, 300);
    }

    public void finishGuide(Context context, String guideType) {
        SPUtils.putBoolean(context, guideType, true);
    }

}
