/*
 * Holds public name and code text fields; toString prints code first, the reverse of declaration
 * order.
 */
package com.norrilio.model.http.entity;

public class SystemExpress {
    public String  name;

    public String code;

    @Override
    public String toString() {
        return "SystemExpress{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
