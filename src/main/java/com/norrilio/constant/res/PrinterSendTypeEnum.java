/*
 * Two ways of sending output to a printer, CMD with id 0 and BITMAP with id 1, each with a label
 * resource; getNameById labels a stored id.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum  PrinterSendTypeEnum {

    CMD(0, R.string.printer_send_type_cmd),
    BITMAP(1, R.string.printer_send_type_bitmap);

    private int id;
    private int nameResId;

    PrinterSendTypeEnum(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Scans both constants; any other id, such as -1, returns "".
     */
    public static String getNameById(int id) {
        for (PrinterSendTypeEnum pste : PrinterSendTypeEnum.values()) {
            if (pste.id == id) {
                return pste.getName();
            }
        }
        return "";
    }

}
