// Stand-in for the Telpo device SDK's com.common.apiutil.CommonException (not served by any
// registry). Written from this project's caller (com/common/apiutil/decode/HardReader2Dept):
// thrown when the device service fails a call.
package com.common.apiutil;

public class CommonException extends Exception {

    public CommonException() {
        super();
    }

    public CommonException(String message) {
        super(message);
    }
}
