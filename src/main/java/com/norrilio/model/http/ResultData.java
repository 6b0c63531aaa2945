/*
 * Result with a typed data payload and optional ListPage paging; the constructors pass code and
 * message up to Result.
 */
package com.norrilio.model.http;

public class ResultData<T> extends Result {
    public T data;
    public ListPage page;

    public ResultData() {
    }

    public ResultData(T data) {
        super();
        this.data = data;
    }

    public ResultData(T data, int code, String message) {
        super(code, message);
        this.data = data;
    }

    public ResultData(T data, Result result) {
        // Copies code and message from result, which therefore must not be null.
        this(data, result.code, result.message);
    }

    public ResultData(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "ResultData{" +
                "data=" + data +
                "} " + super.toString();
    }
}
