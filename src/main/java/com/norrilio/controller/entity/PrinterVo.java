/*
 * Links a depart ID and name to a PrinterAttributeConfig, and treats two entries as equal when
 * their DepartID matches.
 */
package com.norrilio.controller.entity;

import com.norrilio.util.CheckUtils;

public class PrinterVo {
    public String DepartID;
    public String DepartName;
    public PrinterAttributeConfig printerConfig;

    /**
     * Only DepartID is compared, through CheckUtils.isEquals; DepartName and printerConfig are
     * ignored. The getClass check means a subclass instance never equals a plain PrinterVo.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PrinterVo printerVo = (PrinterVo) obj;
        return CheckUtils.isEquals(DepartID, printerVo.DepartID);
    }

    @Override
    public String toString() {
        return "PrinterVo{" +
                "DepartID='" + DepartID + '\'' +
                ", DepartName='" + DepartName + '\'' +
                ", printerConfig=" + printerConfig +
                '}';
    }
}
