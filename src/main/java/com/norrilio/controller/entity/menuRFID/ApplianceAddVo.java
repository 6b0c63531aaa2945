/*
 * Request data for adding an RFID appliance, with its id and name.
 */
package com.norrilio.controller.entity.menuRFID;

public class ApplianceAddVo {
    public long id;
    public String name;
}
