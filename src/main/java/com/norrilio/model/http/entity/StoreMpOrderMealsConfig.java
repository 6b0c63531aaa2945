/*
 * Holds one meal period's settings as public fields. It has no toString, so it prints as Object's
 * class name and hash code.
 */
package com.norrilio.model.http.entity;

public class StoreMpOrderMealsConfig {
    public long id;
    public int storeId;
    public String mealName;
    /**
     * The begin and end times are strings, and no order between them is enforced.
     */
    public String mealBeginTime;
    public String mealEndTime;
    public int mealType;
    public int cancelSwitch;
    public double fixPayMoney;
    public int payRule;
    public String createTime;
    public String lastOperateTime;
    public int isOpen;
    public int isNeedPlan;
    public String orderEndType;
    public String orderRule;
}
