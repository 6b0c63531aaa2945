/*
 * Request body setting a device's wakeup type; both devId and wakeupType are required, and
 * wakeupType is passed as a string.
 */
package com.norrilio.controller.entity.device;

import com.norrilio.support.validated.annotaion.NotNull;

public class UpdateWakeupTypeVo {
    @NotNull("devId is null")
    public String devId;
    @NotNull("wakeupType is null")
    public String wakeupType;
}
