/*
 * A province with its cities; like CityBean, toString yields only the name.
 */
package com.norrilio.ui.entity;

import java.util.List;

/**
 * 省级实体类
 */

public class ProvinceBean {

    public String name;

    public List<CityBean> city;

    @Override
    public String toString() {
        return name;
    }
}
