/*
 * A Result that also reports the payment time.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

@SuppressWarnings("unused")
public class PayResult extends Result {

    public String payTime;

    /**
     * Sets the inherited code and message directly, so all three values are fixed at construction.
     */
    public PayResult(int code, String message, String payTime) {
        this.code = code;
        this.message = message;
        this.payTime = payTime;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", payTime='" + payTime + '\'' +
                '}';
    }
}
