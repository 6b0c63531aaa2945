/*
 * Request body naming the device to delete by its devId, which must be non-null.
 */
package com.norrilio.controller.entity.device;

import com.norrilio.support.validated.annotaion.NotNull;

public class DeviceDeleteVo {
    @NotNull("devId is null")
    public String devId;
}
