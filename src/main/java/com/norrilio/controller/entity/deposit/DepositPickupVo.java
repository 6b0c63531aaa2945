/*
 * Request data for picking up goods from a deposit: the pickup code and quantity, the operating
 * user, a remark, and the related deposit order.
 */
package com.norrilio.controller.entity.deposit;

import com.norrilio.model.dao.db.annotation.Ignore;
import com.norrilio.model.http.entity.DepositOrder;

public class DepositPickupVo {

    public long id;
    public String pickupCode;
    /**
     * pickupNumber is a double, so it can hold a fractional quantity.
     */
    public double pickupNumber;
    public String userId;
    public String userName;
    public String remark;

    @Ignore
    public DepositOrder depositOrder;
}
