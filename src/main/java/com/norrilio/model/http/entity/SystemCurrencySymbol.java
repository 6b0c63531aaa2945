/*
 * Holds public id, name and sort fields; the primitive id and sort read 0 until assigned.
 */
package com.norrilio.model.http.entity;

public class SystemCurrencySymbol {
    public long id;
    public String name;
    public int sort;

    @Override
    public String toString() {
        return "SystemCurrencySymbol{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sort=" + sort +
                '}';
    }
}
