/*
 * A status holder with two public fields, a constructor for building one in code, and toString for
 * logs.
 */
package com.norrilio.model.http;

/**
 * Base of every server response: code 1 is success (ApiConstants.CODE_SUCCESS), message the
 * server's text. Parsed by gson from the "code" and "message" fields.
 */
public class Result {
    /**
     * An int, so a response without "code" leaves 0, which is not the success value 1.
     */
    public int code;
    public String message;

    public Result() {
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
