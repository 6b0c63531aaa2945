/*
 * Result response carrying a bare list of StoreTakeoutOrderUpdate DAO entities; toString prints
 * the list but not the inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.http.Result;

import java.util.List;

public class TakeoutOrderUpdateListRsp extends Result {

    public List<StoreTakeoutOrderUpdate> data;

    @Override
    public String toString() {
        return "TakeoutOrderUpdateListRsp{" +
                "data=" + data +
                '}';
    }
}
