/*
 * Holds one deposit order: the member, menu item and unit, store, total and remaining quantity,
 * state, pickup code, operator, expiry, and how the expiry was handled. isTimeout checks the state
 * against DepositOrderStateEnum.WAIT and compares the current time with expireTime through
 * TimeUtils.
 */
package com.norrilio.model.http.entity;

import com.norrilio.constant.res.DepositOrderStateEnum;
import com.norrilio.util.TimeUtils;

import java.io.Serializable;

public class DepositOrder implements Serializable {
    public long id;
    public String countryCode;
    public int memberId;
    public String memberMobile;
    public String memberName;
    public String orderCode;
    public String menuId;
    public String menuName;
    public String menuUnitName;
    public String menuUnitPriceCode;
    public int storeId;
    public String storeName;
    public double totalNumber;
    public double remainNumber;
    public int state;
    public String pickupCode;
    public String remark;
    public String userId;
    public String userName;
    public String createTime;
    public String expireTime;
    public int expireHandleType;
    public String expireHandleTime;
    public String expireHandleUserId;
    public String expireHandleUserName;
    public int isChainPickup;

    /**
     * Returns true only when state equals the WAIT id and TimeUtils.nowLong() is strictly greater
     * than TimeUtils.get(expireTime). The && short-circuits, so expireTime reaches TimeUtils.get
     * only for WAIT orders. An exactly equal time returns false.
     */
    public boolean isTimeout() {
        return DepositOrderStateEnum.WAIT.getId() == state && TimeUtils.nowLong() > TimeUtils.get(expireTime);
    }
}
