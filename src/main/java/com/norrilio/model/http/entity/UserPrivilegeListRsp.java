/*
 * Result response carrying a list of StoreUserPrivilege entities; toString prints only that list
 * and leaves out inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreUserPrivilege;
import com.norrilio.model.http.Result;

import java.util.List;

public class UserPrivilegeListRsp extends Result {
    public List<StoreUserPrivilege> data;

    @Override
    public String toString() {
        return "UserPrivilegeListRsp{" +
                "data=" + data +
                '}';
    }
}
