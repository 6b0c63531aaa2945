/*
 * Public fields read directly; success is false and token null unless the response sets them, so
 * test success first.
 */
package com.norrilio.model.http.entity;

/**
 * Answer of the image server's token step ("/tk"): success and the token the later steps carry.
 */
public class UploadToken {
    public boolean success;
    public String token;

    @Override
    public String toString() {
        return "UploadToken{" +
                "success=" + success +
                ", token='" + token + '\'' +
                '}';
    }
}
