/*
 * Extends Result with a nested Data carrying a user id and an activation code.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

/**
 * 新用户注册的响应
 */
public class RegisterRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        // Appends super.toString(), so Result's own text follows data.
        return "RegisterRsp{" +
                "data=" + data +
                "} " + super.toString();
    }

    /**
     * Data is non-static, so creating one needs an enclosing RegisterRsp instance.
     */
    public class Data {
        public int userId;
        public String activationCode;

        @Override
        public String toString() {
            return "Data{" +
                    "userId=" + userId +
                    ", activationCode='" + activationCode + '\'' +
                    '}';
        }
    }
}
