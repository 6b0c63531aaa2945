// Stand-in for the Telpo device SDK's com.common.apiutil.InternalErrorException (not served by any
// registry). Written from this project's caller (com/common/apiutil/decode/HardReader2Dept):
// thrown when the device service cannot be reached.
package com.common.apiutil;

public class InternalErrorException extends CommonException {

    public InternalErrorException() {
        super();
    }
}
