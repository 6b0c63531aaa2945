/*
 * Standalone result holder with a success flag, a message and a start string. Unlike the Rsp
 * types, it does not extend Result.
 */
package com.norrilio.model.http.entity;

public class UploadGet {
    public boolean success;
    public String message;
    public String start;//上传时间

    @Override
    public String toString() {
        return "UploadGet{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", start='" + start + '\'' +
                '}';
    }
}
