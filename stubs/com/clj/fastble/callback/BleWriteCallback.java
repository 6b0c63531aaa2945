// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback (com.clj.fastble, not served by any registry reachable here).
// Written from this project's caller (support/thirdpart/xgd/XGDPayManager, the XGD card terminal).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
