/*
 * Pairs an activation code with isCommonType, an Integer that, unlike an int, stays null when no
 * value is set.
 */
package com.norrilio.model.http.entity;

public class ActivateCodeGetData {
    public String activateCode;
    public Integer isCommonType;

    @Override
    public String toString() {
        return "ActivateCodeGetData{" +
                "activateCode='" + activateCode + '\'' +
                ", isCommonType=" + isCommonType +
                '}';
    }
}
