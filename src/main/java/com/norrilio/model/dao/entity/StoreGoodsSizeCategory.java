/*
 * Describes one size category row: a long id and a display name, with no toString.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreGoodsSizeCategory")
public class StoreGoodsSizeCategory {
    @DField
    @Id
    public long id;
    /**
     * 名称
     */
    @DField
    public String name;

}
