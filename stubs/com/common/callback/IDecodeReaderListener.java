// Stand-in for the Telpo device SDK's com.common.callback.IDecodeReaderListener (not served by any
// registry). Written from this project's callers (TelpoManager, HardReader2Dept).
package com.common.callback;

public interface IDecodeReaderListener {
    void onRecvData(byte[] data);
}
