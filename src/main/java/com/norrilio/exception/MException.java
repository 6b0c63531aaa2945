/*
 * Checked exception that carries an int code and a message, plus a Result built from an optional
 * mark string. Every constructor ends in the three-argument one, so mCode and the base message are
 * always set there.
 */
package com.norrilio.exception;

import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultEnum;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;

public class MException extends Exception {
    private int mCode;
    /**
     * Only the ResultEnum-and-Result constructor replaces this after construction; otherwise it is
     * filled from mark.
     */
    private Result mErrorResult;

    public MException(ResultEnum re) {
        this(re.getCode(), re.getMessage(), null);
    }

    public MException(ResultEnum re, Result errorResult) {
        this(re.getCode(), re.getMessage(), null);
        this.mErrorResult = errorResult;
    }

    public MException(String message) {
        this(-1, message, null);
    }

    public MException(Result r) {
        this(r.code, r.message);
    }

    public MException(int code, String message) {
        this(code, message, null);
    }

    /**
     * A mark that passes CheckUtils.isJson is parsed into the Result; any other mark becomes the
     * Result's message, with code 0.
     */
    public MException(int code, String message, String mark) {
        super(message);
        mCode = code;
        mErrorResult = new Result();

        if (CheckUtils.isJson(mark)) {
            mErrorResult = JsonUtils.from(mark, Result.class);
        } else {
            mErrorResult.code = 0;
            mErrorResult.message = mark;
        }
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // Caps the text at 100 characters: a 250-character message returns its first 100, while
        // null or shorter text comes back unchanged.
        return message != null && message.length() > 100 ? message.substring(0, 100) : message;
    }
}
