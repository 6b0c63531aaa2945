/*
 * Result subclass whose data field is the nested Data type. Data holds a service time, a binding
 * flag kept as a String, and a list of DeviceLoginStore entries.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class DeviceLoginRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "DeviceLoginRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * A static nested class, so it can be created without an enclosing DeviceLoginRsp instance.
     */
    public static class Data {

        public String serviceTime;
        public String isNeedBinding;
        public List<DeviceLoginStore> stores;

        @Override
        public String toString() {
            return "Data{" +
                    "serviceTime='" + serviceTime + '\'' +
                    ", isNeedBinding='" + isNeedBinding + '\'' +
                    ", stores=" + stores +
                    '}';
        }
    }
}
