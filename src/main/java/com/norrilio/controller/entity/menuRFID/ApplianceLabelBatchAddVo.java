/*
 * Request data attaching a batch of RFID label UIDs to the appliance given by id.
 */
package com.norrilio.controller.entity.menuRFID;

import java.util.List;

public class ApplianceLabelBatchAddVo {
    public long id;
    public List<String> uidList;
}
