/*
 * Request state passed along the takeout handlers; later ones read storeTakeoutOrder.
 */
package com.norrilio.model.service.chain.takeout;

import com.norrilio.model.dao.entity.StoreTakeoutOrder;

public class TakeoutParam {

    public long orderId;

    public StoreTakeoutOrder storeTakeoutOrder;

    public String reason;

}
