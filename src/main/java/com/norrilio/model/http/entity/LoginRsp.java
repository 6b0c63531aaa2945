/*
 * Login response extending Result. Its data holds a user id, an activation code and the stores
 * available to the device. Data is a non-static inner class, so building one by hand needs an
 * enclosing instance, as loginRsp.new Data().
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

/**
 * 登录接口返回
 */
public class LoginRsp extends Result {
    /**
     * Null until filled. toString then prints data=null.
     */
    public Data data;

    /**
     * Prints only data, not the fields inherited from Result.
     */
    @Override
    public String toString() {
        return "LoginRsp{" +
                "data=" + data +
                '}';
    }

    public class Data {
        public int userId;
        public String activationCode;
        public List<DeviceLoginStore> storeList;

        /**
         * storeList is printed through the List's own toString, which calls each
         * DeviceLoginStore's toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "userId=" + userId +
                    ", activationCode='" + activationCode + '\'' +
                    ", storeList=" + storeList +
                    '}';
        }
    }
}
