package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DTable;

/**
 * A table area policy as the server lists it in TableAreaPolicyListRsp; no caller reads a field.
 */
@DTable(value = "StoreTableAreaPolicy")
public class StoreTableAreaPolicy {
}
