/*
 * Key-value settings store with typed getters and put overloads for Integer, String, Boolean and
 * Long, backed by KeyValueDaoImpl.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.KeyValue;
import com.norrilio.model.dao.impl.KeyValueDaoImpl;

@Repository(KeyValueDaoImpl.class)
public interface IKeyValueDao {

    KeyValue getKeyValueByKey(String key) throws MException;

    void insertOrUpdate(KeyValue keyValue) throws MException;

    Integer getInt(String key) throws MException;

    /**
     * The put overloads differ only by value type, so put(key, null) does not compile without a
     * cast, and put(key, 5L) picks the Long version.
     */
    void put(String key, Integer value) throws MException;

    String getString(String key) throws MException;

    void put(String key, String value) throws MException;

    Boolean getBoolean(String key) throws MException;

    void put(String key, Boolean value) throws MException;

    Long getLong(String key) throws MException;

    void put(String key, Long value) throws MException;
}
