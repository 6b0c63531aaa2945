/*
 * Carries the values that fill a label's bound fields: goods name and barcode, prices, size and
 * colour, weight, taste, cup index, order and store details, and a free map of goods properties.
 * Most fields have a matching entry in PageElementKeyClassEnum. The constructor pre-fills the
 * print time, the store details from StoreCache and the device model, so callers only need to set
 * the goods and order fields.
 */
package com.norrilio.support.labelTemplate;

import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 标签数据
 **/
public class LabelData {

    /**
     * 商品名称
     */
    public String menuName;

    /**
     * 商品条码
     */
    public String barcode;

    /**
     * 销售价
     */
    public double price;

    /**
     * 会员价
     */
    public double memberPrice;

    /**
     * 商品单位
     */
    public String unit;

    /**
     * 商品尺码
     */
    public String menuSize;

    /**
     * 商品颜色
     */
    public String menuColor;

    /**
     * 货号
     */
    public String articleNumber;

    /**
     * 商品重量
     */
    public double menuWeight;

    /**
     * 商品重量单位
     */
    public String menuWeightUnit;

    /**
     * 商品金额
     */
    public double menuConsume;

    /**
     * 商品口味
     */
    public String menuTaste;

    /**
     * 商品杯数
     */
    public String menuIndex;

    /**
     * 折后价
     */
    public double discountPrice;

    /**
     * 打印时间
     */
    public String printDate;

    /**
     * 牌号
     */
    public String brandCode;

    /**
     * 外卖标头
     */
    public String takeoutTitle;

    /**
     * 店铺名称
     */
    public String storeName;

    /**
     * 店铺地址
     */
    public String storeAddress;

    /**
     * 店铺电话
     */
    public String storePhone;

    /**
     * 设备型号
     */
    public String deviceModel;

    /**
     * 商品属性
     */
    public Map<String, String> menuPropertyMap = new HashMap<>();

    /**
     * Defaults are taken once, when the object is built, and any field the caller sets afterwards
     * replaces them.
     */
    public LabelData() {
        // The time is fixed at construction, not at printing, so a LabelData kept and printed
        // later still shows its creation time.
        printDate = TimeUtils.nowDateTimeNoSec();
        Store store = StoreCache.getStore();
        // StoreCache.getStore() can return null, and then storeName, storePhone and storeAddress
        // stay null, which toString prints as "null".
        if (store != null) {
            this.storeName = store.storeName;
            this.storePhone = store.storePhone;
            this.storeAddress = store.storeAddr;
        }
        // Copies the current value of the static DeviceUtils.phoneModel, so a later change there
        // does not reach this object.
        this.deviceModel = DeviceUtils.phoneModel;
    }

    @Override
    public String toString() {
        // Doubles use Java's default formatting, so a price set to 68 prints as "price=68.0", not
        // "68.00".
        return "LabelData{" +
                "menuName='" + menuName + '\'' +
                ", barcode='" + barcode + '\'' +
                ", price=" + price +
                ", memberPrice=" + memberPrice +
                ", unit='" + unit + '\'' +
                ", menuSize='" + menuSize + '\'' +
                ", menuColor='" + menuColor + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                ", menuWeight=" + menuWeight +
                ", menuWeightUnit='" + menuWeightUnit + '\'' +
                ", menuConsume=" + menuConsume +
                ", menuTaste='" + menuTaste + '\'' +
                ", menuIndex='" + menuIndex + '\'' +
                ", discountPrice=" + discountPrice +
                ", printDate='" + printDate + '\'' +
                ", brandCode='" + brandCode + '\'' +
                ", takeoutTitle='" + takeoutTitle + '\'' +
                ", storeName='" + storeName + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", storePhone='" + storePhone + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", menuPropertyMap=" + menuPropertyMap +
                '}';
    }
}
