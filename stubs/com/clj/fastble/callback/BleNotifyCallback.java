// Stand-in for FastBle's com.clj.fastble.callback.BleNotifyCallback (com.clj.fastble, not served by any registry reachable here).
// Written from this project's caller (support/thirdpart/xgd/XGDPayManager, the XGD card terminal).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
