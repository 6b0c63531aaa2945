/*
 * Extends Result with a list of StorePosScreenAdvertImage in data.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StorePosScreenAdvertImage;
import com.norrilio.model.http.Result;

import java.util.List;

public class ScreenAdvertImageListRsp extends Result {
    public List<StorePosScreenAdvertImage> data;

    @Override
    public String toString() {
        // Appends super.toString(), so Result's own text follows data.
        return "ScreenAdvertImageListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
