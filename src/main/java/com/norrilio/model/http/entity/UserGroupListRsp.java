/*
 * Result response carrying a list of StoreUserGroup DAO entities; toString prints only the list,
 * not inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreUserGroup;
import com.norrilio.model.http.Result;

import java.util.List;

public class UserGroupListRsp extends Result {
    public List<StoreUserGroup> data;

    @Override
    public String toString() {
        return "UserGroupListRsp{" +
                "data=" + data +
                '}';
    }
}
