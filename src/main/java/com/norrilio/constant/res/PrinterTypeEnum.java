/*
 * Catalogues supported printer models as a combination of an interface id, a scenario string and a
 * characters-per-line width, plus a label resource. Unlike the neighbouring enums it offers no
 * lookup by id, only getters on a constant already held.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum PrinterTypeEnum {

    /**
     * interfaceType values are PrinterInterfaceTypeEnum ids and scenarios values are
     * PrinterScenariosEnum ids; neither field is unique on its own (5 occurs three times), but
     * each interfaceType and scenarios pair is.
     */
    RENRERIA_FRONT(6, "front", 32, R.string.renreria_front_printer),
    PES_FRONT(7, "front", 32, R.string.renreria_front_printer),
    M11_FRONT(10, "front", 32, R.string.renreria_front_printer),
    USB_FRONT_TICKET(3, "front", 32, R.string.usb_front_printer),
    BLUETOOTH_FRONT_TICKET(5, "front", 32, R.string.bluetooth_front_ticket_printer),
    GPRS_FRONT_TICKET(8, "front", 32, R.string.jiabo_gprs_front_printer),
    USB_KITCHEN_TAG(4, "kitchen", 32, R.string.usb_tag_printer),
    BLUETOOTH_KITCHEN_TAG(9, "kitchen", 32, R.string.bluetooth_tag_printer),
    BLUETOOTH_PASS(5, "pass", 32, R.string.bluetooth_pass_printer),
    /**
     * Only the two network printers use 48 characters per line; every other entry uses 32.
     */
    NETWORK_PASS(1, "pass", 48, R.string.network_pass_printer),
    GPRS_PASS(8, "pass", 32, R.string.jiabo_gprs_pass_printer),
    BLUETOOTH_KITCHEN(5, "kitchen", 32, R.string.bluetooth_kitchen_printer),
    NETWORK_KITCHEN(1, "kitchen", 48, R.string.network_kitchen_printer),
    GPRS_KITCHEN(8, "kitchen", 32, R.string.jiabo_gprs_kitchen_printer);

    private int interfaceType;
    public String scenarios;
    public int lineCharNumber;
    private int nameResId;

    PrinterTypeEnum(int interfaceType, String scenarios, int lineCharNumber, int nameResId) {
        this.interfaceType = interfaceType;
        this.scenarios = scenarios;
        this.lineCharNumber = lineCharNumber;
        this.nameResId = nameResId;
    }

    public int getInterfaceType() {
        return interfaceType;
    }

    public String getScenarios() {
        return scenarios;
    }

    public int getLineCharNumber() {
        return lineCharNumber;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }
}
