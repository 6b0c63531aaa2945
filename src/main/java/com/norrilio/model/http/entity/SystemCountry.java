/*
 * Holds three public text fields with no setters or checks; toString prints them quoted, and unset
 * ones as null.
 */
package com.norrilio.model.http.entity;

public class SystemCountry {
    public String  name;

    public String countryCode;

    public String phoneCode;

    @Override
    public String toString() {
        return "SystemCountry{" +
                "name='" + name + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                '}';
    }
}
