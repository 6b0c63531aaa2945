/*
 * Result response carrying a list of TakeoutMeituanKaidianStatus entries; toString appends the
 * inherited Result.toString after the list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class TakeoutMeituanKaidianStatusRsp extends Result {

    public List<TakeoutMeituanKaidianStatus> data;

    @Override
    public String toString() {
        return "TakeoutMeituanKaidianStatusRsp{" +
                "data=" + data + "} " + super.toString();
    }
}
