/*
 * Describes printer connection types by int id, each with a full label and a shorter interface
 * label; getNameById and getInterfaceNameById scan values() for the id and return "" when it is
 * absent.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum PrinterInterfaceTypeEnum {

    /**
     * Ids are not in declaration order (BLUETOOTH_TAG is 9, ahead of BLUETOOTH_TICKET at 5), and
     * labels repeat: ids 6, 7 and 10 all show the cashier_own_ticket and own strings.
     */
    NETWORK_TICKET(1, R.string.network_ticket, R.string.network),
    NETWORK_TAG(2, R.string.network_tag, R.string.network),
    USB_TICKET(3, R.string.usb_ticket, R.string.usb),
    USB_TAG(4, R.string.usb_tag, R.string.usb_tag),
    BLUETOOTH_TAG(9, R.string.bluetooth_tag, R.string.bluetooth_tag),
    BLUETOOTH_TICKET(5, R.string.bluetooth_ticket, R.string.bluetooth),
    RENRERIA_TICKET(6, R.string.cashier_own_ticket, R.string.own),
    PES_TICKET(7, R.string.cashier_own_ticket, R.string.own),
    GPRS_TICKET(8, R.string.cloud_ticket, R.string.cloud),
    M11_TICKET(10, R.string.cashier_own_ticket, R.string.own);

    private int id;
    private int nameResId;
    private int interfaceNameResId;

    PrinterInterfaceTypeEnum(int id, int nameResId, int interfaceNameResId) {
        this.id = id;
        this.nameResId = nameResId;
        this.interfaceNameResId = interfaceNameResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getInterfaceName() {
        return ResUtils.getString(interfaceNameResId);
    }

    public static String getNameById(int id) {
        for (PrinterInterfaceTypeEnum pite : PrinterInterfaceTypeEnum.values()) {
            if (pite.id == id) {
                return pite.getName();
            }
        }
        return "";
    }

    public static String getInterfaceNameById(int id) {
        for (PrinterInterfaceTypeEnum pite : PrinterInterfaceTypeEnum.values()) {
            if (pite.id == id) {
                return pite.getInterfaceName();
            }
        }
        return "";
    }

    /**
     * The literals 2, 4 and 9 are the ids of NETWORK_TAG, USB_TAG and BLUETOOTH_TAG; a new tag
     * type or a changed id has to be added here by hand.
     */
    public static boolean isTagPrinter(int id) {
        return CheckUtils.isOrEquals(id, 2, 4, 9);
    }

}
