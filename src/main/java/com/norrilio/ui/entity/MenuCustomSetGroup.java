/*
 * One row of a set meal's contents: its row index, a choose count and the options in that row.
 */
package com.norrilio.ui.entity;

import com.norrilio.controller.entity.MenuCustomSetVo;

import java.util.List;

/**
 * 菜品套餐内容组
 */

public class MenuCustomSetGroup {

    public int row;

    /**
     * Defaults to 1, so a group built without setting it reports a choose count of 1.
     */
    public int chooseCount=1;

    public List<MenuCustomSetVo> menuCustomSetList;

    @Override
    public String toString() {
        return "MenuCustomSetGroup{" +
                "row=" + row +
                ", chooseCount=" + chooseCount +
                ", menuCustomSetList=" + menuCustomSetList +
                '}';
    }
}
