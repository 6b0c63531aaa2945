/*
 * Result response carrying a list of StoreUserPosition entities; toString appends super.toString,
 * so inherited Result fields appear after the list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.Result;

import java.util.List;

public class UserPositionListRsp extends Result {

    public List<StoreUserPosition> data;

    @Override
    public String toString() {
        return "UserPositionListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
