/*
 * A row of the KeyValue table with key as its @Id column and value as a text column, built empty
 * or with both fields at once.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * One setting of the KeyValue table: the key and its value as text.
 */
@DTable(value = "KeyValue")
public class KeyValue {
    @Id
    @DField
    public String key;
    @DField
    public String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "KeyValue{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
