/*
 * Pairs a keyClass string with an isShow flag that starts true; only toString has code.
 */
package com.norrilio.controller.entity;

/**
 * des: 标签配置信息是否显示
 */
public class TagModelShowConfig {

    public String keyClass;
    public boolean isShow = true;

    @Override
    public String toString() {
        return "TagModelShowConfig{" +
                "keyClass='" + keyClass + '\'' +
                ", isShow=" + isShow +
                '}';
    }
}
