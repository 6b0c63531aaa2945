/*
 * Response holding a list of AdvertConfigData. Its toString appends Result's own string, and the
 * list items print in Object's default form because AdvertConfigData defines no toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class AdvertConfigListRsp extends Result {
    public List<AdvertConfigData> data;

    @Override
    public String toString() {
        return "AdvertConfigListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
