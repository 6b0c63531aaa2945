// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig (com.clj.fastble, not served by any registry reachable here).
// Written from this project's caller (support/thirdpart/xgd/XGDPayManager, the XGD card terminal).
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {

    private UUID[] mServiceUuids;
    private long mScanTimeOut;
    private boolean mAutoConnect;
    private int mTransport;

    public UUID[] getServiceUuids() {
        return mServiceUuids;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public int getTransport() {
        return mTransport;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setServiceUuids(UUID[] uuids) {
            config.mServiceUuids = uuids;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.mScanTimeOut = timeOut;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.mAutoConnect = autoConnect;
            return this;
        }

        public Builder setTransport(int transport) {
            config.mTransport = transport;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
