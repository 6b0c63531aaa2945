/*
 * Builds Result and ResultData values and tests them, with code 1 as success and -1 as the generic
 * failure, matching ApiConstants.
 */
package com.norrilio.model.http;

import com.norrilio.R;
import com.norrilio.exception.MException;
import com.norrilio.util.ResUtils;

public class ResultHelper {
    public static boolean isSuccess(Result result) {
        // Only exactly 1 counts as success, and null counts as failure; isFailed below is the
        // exact complement.
        return result != null && result.code == 1;
    }

    public static boolean isFailed(Result result) {
        return result == null || result.code != 1;
    }

    public static Result success() {
        return new Result(1, ResUtils.getString(R.string.success));
    }

    public static Result success(int resId) {
        return new Result(1, ResUtils.getString(resId));
    }

    public static Result failed() {
        return new Result(-1, ResUtils.getString(R.string.failed));
    }

    public static Result failed(int resId) {
        return new Result(-1, ResUtils.getString(resId));
    }

    public static Result failed(String message) {
        return new Result(-1, message);
    }

    /**
     * Here the caller picks the code, so it need not be -1.
     */
    public static Result failed(int code, int resId) {
        return new Result(code, ResUtils.getString(resId));
    }

    public static Result result(MException e) {
        return new Result(e.getCode(), e.getMessage());
    }

    public static ResultData resultData(MException e) {
        // Raw ResultData with null data; the code and message are copied from the exception.
        return new ResultData(null, e.getCode(), e.getMessage());
    }

    public static ResultData failedData(String message) {
        return new ResultData(null, -1, message);
    }

    public static <T> ResultData<T> successResultData(T data) {
        // The constructor call is raw, so returning it as ResultData<T> is an unchecked
        // conversion.
        return new ResultData(data, 1, ResUtils.getString(R.string.success));
    }

}
