/*
 * Response wrapper carrying a boxed Long payload, with a code-and-message constructor.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.ResultData;

public class LongRsp extends ResultData<Long> {
    public LongRsp() {
    }

    /**
     * Passes code and message to ResultData, leaving the payload unset.
     */
    public LongRsp(int code, String message) {
        super(code, message);
    }
}
