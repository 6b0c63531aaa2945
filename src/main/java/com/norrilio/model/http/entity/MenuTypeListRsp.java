/*
 * Response whose data holds StoreMenuSecondCategory records. toString covers only that list, not
 * inherited fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuTypeListRsp extends Result {

    public List<StoreMenuSecondCategory> data;

    @Override
    public String toString() {
        return "MenuTypeListRsp{" +
                "data=" + data +
                '}';
    }

}
