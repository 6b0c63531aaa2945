/*
 * Lists an advert image for the POS screen by its URL and an int sort value; no field is marked
 * @Id.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable("StorePosScreenAdvertImage")
public class StorePosScreenAdvertImage {
    @DField
    public String imageUrl;
    @DField
    public int sort;

    @Override
    public String toString() {
        return "StorePosScreenAdvertImage{" +
                "imageUrl='" + imageUrl + '\'' +
                ", sort=" + sort +
                '}';
    }
}
