/*
 * Request data deleting the promotion with the given id; userId is required.
 */
package com.norrilio.controller.entity.promote;

import com.norrilio.support.validated.annotaion.NotNull;

public class PromoteActiveConfigDeleteVo {
    public long id;
    @NotNull("userId is null")
    public String userId;
}
