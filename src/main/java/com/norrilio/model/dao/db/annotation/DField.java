/*
 * Marks a field for column mapping, kept at runtime so reflection can read it, with an optional
 * string alias.
 */
package com.norrilio.model.dao.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DField {
    /**
     * 别名，默认字段名
     */
    String value() default "";//别名，默认字段名
}
