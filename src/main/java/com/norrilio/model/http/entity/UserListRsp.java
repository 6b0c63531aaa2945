/*
 * Result response carrying a list of StoreUser entities; its toString shows the list without the
 * inherited Result state.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Result;

import java.util.List;

public class UserListRsp extends Result {
    public List<StoreUser> data;

    @Override
    public String toString() {
        return "UserListRsp{" +
                "data=" + data +
                '}';
    }
}
