/*
 * Holds one date's meal plan for a store as four parallel slots: morning, noon, night and other.
 * Each slot has a long meal id of the same type as StoreMpOrderMealsConfig.id, an int plan state
 * and a menu list. Nothing links or validates these fields, so unset ids and states read 0 and
 * lists read null.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class StoreMpOrderPlanMealsConfig {
    public long id;
    public int storeId;
    /**
     * The date is a String, so any format is accepted.
     */
    public String planDate;
    public long morningMealId;
    public long noonMealId;
    public long nightMealId;
    public long otherMealId;
    public int morningPlanState;
    public int noonPlanState;
    public int nightPlanState;
    public int otherPlanState;
    /**
     * Each list holds StoreMpOrderPlanMealsMenu entries for its slot; the lists are independent,
     * so the same dish may appear in several.
     */
    public List<StoreMpOrderPlanMealsMenu> morningMenuList;
    public List<StoreMpOrderPlanMealsMenu> noonMenuList;
    public List<StoreMpOrderPlanMealsMenu> nightMenuList;
    public List<StoreMpOrderPlanMealsMenu> otherMenuList;

    @Override
    public String toString() {
        return "StoreMpOrderPlanMealsConfig{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", planDate='" + planDate + '\'' +
                ", morningMealId=" + morningMealId +
                ", noonMealId=" + noonMealId +
                ", nightMealId=" + nightMealId +
                ", otherMealId=" + otherMealId +
                ", morningPlanState=" + morningPlanState +
                ", noonPlanState=" + noonPlanState +
                ", nightPlanState=" + nightPlanState +
                ", otherPlanState=" + otherPlanState +
                ", morningMenuList=" + morningMenuList +
                ", noonMenuList=" + noonMenuList +
                ", nightMenuList=" + nightMenuList +
                ", otherMenuList=" + otherMenuList +
                '}';
    }
}
