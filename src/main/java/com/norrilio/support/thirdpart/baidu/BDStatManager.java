/*
 * Sends usage events to the StatService analytics library, attaching the store's business type
 * name and store id read from StoreCache on every call. init must run before any event method,
 * since the stored context is passed to every StatService.onEvent call. Each event is recorded
 * with a count of 1. The store type name, alone or joined with a template type or payment channel,
 * serves as the label that separates results per business.
 */
package com.norrilio.support.thirdpart.baidu;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BusinessTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class BDStatManager {

    private static final BDStatManager mInstance = new BDStatManager();

    /**
     * Stays null until init runs, so events fired earlier pass a null context.
     */
    private Context mContext;

    private BDStatManager() {
    }

    public static BDStatManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        StatService.start(context);
        // Debug output is switched on unconditionally for every build.
        StatService.setDebugOn(true);
    }

    public void event(BaiduEventEnum eventEnum) {
        // Store values are read fresh on each call, so a store change in StoreCache shows up in
        // the next event.
        String storeType = BusinessTypeEnum.getNameById(StoreCache.getBusinessType());
        String storeId = String.valueOf(StoreCache.getStoreId());

        Map<String, String> map = new HashMap<>();
        map.put("店铺类型", storeType);
        map.put("店铺号", storeId);

        //label表示事件对应的属性分类，不同业务的事件统计，label可以区分开来，label显示的信息也不同，可以自行组合信息
        StatService.onEvent(mContext, eventEnum.getEventId(), storeType, 1, map);
    }

    /**
     * Same as the enum overload, but the caller supplies the raw event id string.
     */
    public void event(String value) {
        String storeType = BusinessTypeEnum.getNameById(StoreCache.getBusinessType());
        String storeId = String.valueOf(StoreCache.getStoreId());

        Map<String, String> map = new HashMap<>();
        map.put("店铺类型", storeType);
        map.put("店铺号", storeId);

        //label表示事件对应的属性分类，不同业务的事件统计，label可以区分开来，label显示的信息也不同，可以自行组合信息
        StatService.onEvent(mContext, value, storeType, 1, map);
    }

    /**
     * 标签设置中，点击具体标签模板项
     */
    public void eventSelectLabelTemplateClick(String templateType) {
        String storeType = BusinessTypeEnum.getNameById(StoreCache.getBusinessType());
        String storeId = String.valueOf(StoreCache.getStoreId());

        // The label splits clicks by store type and template. For example, type name "A" and
        // template "T1" give "A-T1".
        String label = storeType + "-" + templateType;

        Map<String, String> map = new HashMap<>();
        map.put("店铺类型", storeType);
        map.put("店铺号", storeId);
        map.put("模板类型", templateType);

        //label表示事件对应的属性分类，不同业务的事件统计，label可以区分开来，label显示的信息也不同，可以自行组合信息
        StatService.onEvent(mContext, BaiduEventEnum.LABEL_SELECT_CLICK.getEventId(), label, 1, map);
    }

    /**
     * 会员充值中，点击支付方式
     */
    public void eventSelectPaymentMethodClick(String payChannel) {
        String storeType = BusinessTypeEnum.getNameById(StoreCache.getBusinessType());
        String storeId = String.valueOf(StoreCache.getStoreId());

        // Same label scheme with the payment channel, for example "A-" followed by the channel
        // name.
        String label = storeType + "-" + payChannel;

        Map<String, String> map = new HashMap<>();
        map.put("店铺类型", storeType);
        map.put("店铺号", storeId);
        map.put("支付方式", payChannel);

        //label表示事件对应的属性分类，不同业务的事件统计，label可以区分开来，label显示的信息也不同，可以自行组合信息
        StatService.onEvent(mContext, BaiduEventEnum.MEMBER_RECHARGE_CLICK_METHOD.getEventId(), label, 1, map);
    }
}
