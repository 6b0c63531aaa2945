/*
 * Holds one dish in a meal plan: its id, name and two int flags, which toString prints.
 */
package com.norrilio.model.http.entity;

public class StoreMpOrderPlanMealsMenu {
    public String menuId;
    public String menuName;
    /**
     * These flags are int, not boolean, so values other than 0 and 1 are not rejected.
     */
    public int isOrderMenu;
    public int isRealTimeMenu;

    @Override
    public String toString() {
        return "StoreMpOrderPlanMealsMenu{" +
                "menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", isOrderMenu=" + isOrderMenu +
                ", isRealTimeMenu=" + isRealTimeMenu +
                '}';
    }
}
