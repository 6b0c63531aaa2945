/*
 * Response whose data holds StoreMenuTasteType records. toString shows only that list, not the
 * inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuTasteType;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuTasteTypeListRsp extends Result {

    public List<StoreMenuTasteType> data;

    @Override
    public String toString() {
        return "MenuTasteTypeListRsp{" +
                "data=" + data +
                '}';
    }
}
