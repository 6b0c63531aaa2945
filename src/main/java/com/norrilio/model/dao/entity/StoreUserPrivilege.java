/*
 * Stores a user's privileges as a single JSON string alongside userID. No field carries Id, and
 * the JSON layout is not defined here, so each reader must parse it itself.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable(value = "StoreUserPrivilege")
public class StoreUserPrivilege {

    @DField
    public String userID;

    @DField
    public String privilegeJson;

    @Override
    public String toString() {
        return "StoreUserPrivilege{" +
                ", userID='" + userID + '\'' +
                ", privilegeJson='" + privilegeJson + '\'' +
                '}';
    }
}
