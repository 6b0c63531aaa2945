/*
 * Update request for the common tax setting: a required tax name and an optional tax number.
 */
package com.norrilio.controller.entity.taxSetting;

import com.norrilio.support.validated.annotaion.NotNull;

public class CommonConfigUpdateVo {
    @NotNull("taxName is null")
    public String taxName;
    public String taxNo;

    /**
     * A null field prints as 'null' inside the quotes, so it cannot be told apart from the literal
     * text null.
     */
    @Override
    public String toString() {
        return "CommonConfigUpdateVo{" +
                "taxName='" + taxName + '\'' +
                ", taxNo='" + taxNo + '\'' +
                '}';
    }
}
