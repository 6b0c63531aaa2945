/*
 * Result subclass carrying one FaceKeySecret. toString appends Result's own toString after the
 * data.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class FaceKeySecretRsp extends Result {

    public FaceKeySecret data;

    @Override
    public String toString() {
        return "FaceKeySecretRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
