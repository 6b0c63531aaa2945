/*
 * Response carrying a payment URL in its nested Data. toString nests Data's own toString, which
 * quotes payUrl.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class QrCodePayUrlRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "QrCodePayUrlRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so a Data instance is tied to an enclosing response object.
     */
    public class Data {

        public String payUrl;

        @Override
        public String toString() {
            return "Data{" +
                    "payUrl='" + payUrl + '\'' +
                    '}';
        }
    }
}
