/*
 * Pairs a module name with an int state in a @DTable record that has no @Id field; toString prints
 * both.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable("StoreChainPrivilege")
public class StoreChainPrivilege {
    @DField
    public String module;
    @DField
    public int state;

    @Override
    public String toString() {
        return "StoreChainPrivilege{" +
                "module='" + module + '\'' +
                ", state=" + state +
                '}';
    }
}
