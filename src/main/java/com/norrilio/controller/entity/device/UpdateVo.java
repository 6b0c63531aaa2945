/*
 * Request body renaming a device; both devId and the new devName are required non-null.
 */
package com.norrilio.controller.entity.device;

import com.norrilio.support.validated.annotaion.NotNull;

public class UpdateVo {
    @NotNull("devId is null")
    public String devId;
    @NotNull("devName is null")
    public String devName;
}
