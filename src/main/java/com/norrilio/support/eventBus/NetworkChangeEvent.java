/*
 * Event carrying whether the network is connected after a change.
 */
package com.norrilio.support.eventBus;

/**
 * 网络状态切换
 */
public class NetworkChangeEvent {

    public boolean isConnect;

    public NetworkChangeEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
