/*
 * Static factories that build MException from enum entries, resource string ids, plain text, a
 * Result or another MException.
 */
package com.norrilio.exception;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.model.http.Result;
import com.norrilio.util.ResUtils;

public class MExceptionBuilder {

    public static MException buildException(MExceptionEnum exceptionEnum) {
        return new MException(exceptionEnum.getCode(), exceptionEnum.getMessage());
    }

    public static MException buildException(MExceptionEnum exceptionEnum, Object... params) {
        return new MException(exceptionEnum.getCode(), exceptionEnum.getMessage(params));
    }

    /**
     * Failures built from a resource id and from plain text both use code -1.
     */
    public static MException buildFailed(int messageId) {
        return new MException(-1, ResUtils.getString(messageId));
    }

    public static MException buildFailed(String message) {
        return new MException(-1, message);
    }

    public static MException buildException(Result result) {
        return new MException(result.code, result.message);
    }

    /**
     * The copy takes getMessage, which is capped at 100 characters, so any longer text from the
     * source exception is lost here.
     */
    public static MException buildException(MException exception) {
        return new MException(exception.getCode(), exception.getMessage());
    }

    /**
     * Returns a plain Exception, so it has no code, and a catch block for MException will not
     * catch it.
     */
    public static Exception exception(int messageId) {
        return new Exception(ResUtils.getString(messageId));
    }
}
