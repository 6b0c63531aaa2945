/*
 * Holds the store's settings row for table Store, keyed by the int storeId, covering contact
 * details, opening times, locale, ticket text, chain membership, withdrawal settings and MQTT
 * config. Only storeServiceType and withdrawState carry defaults, both 1, so a freshly built Store
 * reads as domestic service with a successful withdrawal state until assigned. Every other number
 * starts at 0, booleans at false and strings at null.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("Store")
public class Store {
    /**
     * Both annotations sit on one line; storeId is an int key, so an unset id reads 0.
     */
    @DField @Id
    public int storeId;          //编号
    @DField
    public String storeAddr;        //店址
    @DField
    public String storePhone;       //电话
    @DField
    public String storeName;        //店名
    @DField
    public String storeDesc;        //简介
    /**
     * Flags here are mixed: isMain and isHLS are ints while isWithdrawalAccount and
     * isChainMainStore are booleans, so each must be tested in its own type.
     */
    @DField
    public int isMain;              //是否是主店
    @DField
    public String mainDevIp;        //主IP地址
    @DField
    public int businessType;        //经营业态
    @DField
    public int viceCashierNum;      //副收银台数目
    /**
     * beginTime and endTime are plain strings; no time format is enforced in this class.
     */
    @DField
    public String beginTime;
    @DField
    public String endTime;
    @DField
    public String countryCode;
    @DField
    public String locale;
    @DField
    public String ticketUrl;
    @DField
    public String ticketDesc;
    @DField
    public boolean isWithdrawalAccount;//是否为提现账户
    @DField
    public int chainId; //连锁值

    /**
     * 商户服务类型:1 国内商户服务，2 国外商户服务
     */
    @DField
    public int storeServiceType = 1;

    ////**************  Some fields for chain store Begin   ************////
    @DField
    public int mainNum;      //主收银台数目
    /**
     * 商户订单来源：线上商户 onlineStore 云商务3 mstore3
     */
    @DField
    public String storeOrderFrom;
    /**
     * 是否为连锁商户主账号
     */
    @DField
    public boolean isChainMainStore;
    ////**************  Some fields for chain store End   ************////

    /**
     * 会员余额提现功能状态：0 初始化，1 成功，2 失败
     */
    @DField
    public int withdrawState = 1;
    @DField
    public String mqttConfig; //MQTT配置信息

    @DField
    public int isHLS; ////0 为当前版本，1 为新版本

    @DField
    public String createTime;

    /**
     * Prints all fields in declaration order, with booleans as true or false.
     */
    @Override
    public String toString() {
        return "Store{" +
                "storeId=" + storeId +
                ", storeAddr='" + storeAddr + '\'' +
                ", storePhone='" + storePhone + '\'' +
                ", storeName='" + storeName + '\'' +
                ", storeDesc='" + storeDesc + '\'' +
                ", isMain=" + isMain +
                ", mainDevIp='" + mainDevIp + '\'' +
                ", businessType=" + businessType +
                ", viceCashierNum=" + viceCashierNum +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", locale='" + locale + '\'' +
                ", ticketUrl='" + ticketUrl + '\'' +
                ", ticketDesc='" + ticketDesc + '\'' +
                ", isWithdrawalAccount=" + isWithdrawalAccount +
                ", chainId=" + chainId +
                ", storeServiceType=" + storeServiceType +
                ", mainNum=" + mainNum +
                ", storeOrderFrom='" + storeOrderFrom + '\'' +
                ", isChainMainStore=" + isChainMainStore +
                ", withdrawState=" + withdrawState +
                ", mqttConfig='" + mqttConfig + '\'' +
                ", isHLS=" + isHLS +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
