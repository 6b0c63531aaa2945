/*
 * Client-side error codes, each tied to a string resource. The negative codes mark local failures
 * raised by the HTTP managers and OnApiCallback, and TOKEN_NULL uses 401.
 */
package com.norrilio.model.http;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

/**
 * 返回码转换工具类
 */
public enum ResultEnum {
    EMPTY_RESULT(-1000, R.string.empty_result),
    PARSE_FAILED(-1001, R.string.parse_data_failed),
    REQUEST_FAILED(-1002, R.string.request_failed),
    REQUEST_TIME_OUT(-1003, R.string.request_timeout),
    TOKEN_NULL(401, R.string.token_null);

    private int code;
    private int resId;

    ResultEnum(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // The resource is looked up on every call; nothing is cached.
        return ResUtils.getString(resId);
    }

    public String getMessage(Object... args) {
        return ResUtils.getString(resId, args);
    }
}
