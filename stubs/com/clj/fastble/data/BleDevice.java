// Stand-in for FastBle's com.clj.fastble.data.BleDevice (com.clj.fastble, not served by any registry reachable here).
// Written from this project's caller (support/thirdpart/xgd/XGDPayManager, the XGD card terminal).
package com.clj.fastble.data;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleDevice {

    private final String mac;
    private final String name;
    private final List<UUID> serviceUuids;
    private int transport;

    public BleDevice(String mac, String name, UUID... serviceUuids) {
        this.mac = mac;
        this.name = name;
        this.serviceUuids = Arrays.asList(serviceUuids);
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public List<UUID> getServiceUuids() {
        return serviceUuids;
    }

    public int getTransport() {
        return transport;
    }

    public void setTransport(int transport) {
        this.transport = transport;
    }
}
