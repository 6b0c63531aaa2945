/*
 * Holds four delivery text fields, none of them NotNull-marked.
 */
package com.norrilio.controller.entity.qrdishesOrder;

public class QrDishesDeliveryDetail {
    public String express;
    public String code;
    public String contact;
    public String remark;
}
