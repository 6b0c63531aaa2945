/*
 * A city with its area names; toString returns the bare name, so any list showing it displays only
 * that.
 */
package com.norrilio.ui.entity;

import java.util.List;

/**
 * 城市实体类
 */

public class CityBean {

    public String name;

    public List<String> area;

    @Override
    public String toString() {
        return name;
    }
}
