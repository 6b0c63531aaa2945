/*
 * Holds an activation code with its business type, expiry time and locale as public fields, plus a
 * toString for logs.
 */
package com.norrilio.model.http.entity;

public class ActivateCodeData {
    public String activationCode;

    public int businessType;

    public String expireTime;

    public String locale;

    @Override
    public String toString() {
        return "ActivateCodeData{" +
                "activationCode='" + activationCode + '\'' +
                ", businessType=" + businessType +
                ", expireTime='" + expireTime + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }
}
