/*
 * Marks a field that ValidatedResult.verify requires to be non-empty, with value as the failure
 * message.
 */
package com.norrilio.support.validated.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段声明：不允许为空
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NotNull {
    String value();
}
