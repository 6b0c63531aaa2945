/*
 * Names the table for a class, kept at runtime for reflection; value has no default, so every use
 * must supply it.
 */
package com.norrilio.model.dao.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DTable {
    /**
     * 表名称
     */
    String value();
}
