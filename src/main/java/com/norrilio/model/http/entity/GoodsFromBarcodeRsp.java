/*
 * Result subclass whose inner Data holds a MenuName, a MenuPrice1 double and an image string.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class GoodsFromBarcodeRsp extends Result {

    public Data data;

    public class Data {
        public String MenuName;
        public double MenuPrice1;
        public String image;
    }

}
