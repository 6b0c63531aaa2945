/*
 * Names a user group keyed by UserGroupID, the same value that StoreUser.UserGroupID refers to.
 * Its StopFlag uses the same 0 and 1 codes as StoreUser.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreUserGroup")
public class StoreUserGroup {

    @DField
    @Id
    public String UserGroupID;

    @DField
    public String UserGroupName;

    @DField
    public int StopFlag;//停用标志 0-否（默认值） 1-是

    @Override
    public String toString() {
        return "StoreUserGroup{" +
                "UserGroupID='" + UserGroupID + '\'' +
                ", UserGroupName='" + UserGroupName + '\'' +
                ", StopFlag=" + StopFlag +
                '}';
    }
}
