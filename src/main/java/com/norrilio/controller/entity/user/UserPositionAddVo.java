/*
 * Position to add for users: an id, a name, and a sort value held as text.
 */
package com.norrilio.controller.entity.user;

public class UserPositionAddVo {
    public long id;
    public String name;
    public String sort;
}
