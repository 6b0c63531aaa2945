/*
 * Request body for adding a deposit order. It carries the member's id, name and mobile, the order
 * and country codes, the operating user, and the list of deposited items.
 */
package com.norrilio.controller.entity.deposit;

import com.norrilio.model.dao.db.annotation.Ignore;
import com.norrilio.ui.entity.DepositAddItem;

import java.util.List;

public class DepositOrderAddVo {
    public int memberId;
    public String memberName;
    public String memberMobile;
    public String orderCode;
    public String countryCode;
    public String userId;
    public String userName;
    @Ignore
    public List<DepositAddItem> itemList;
}
