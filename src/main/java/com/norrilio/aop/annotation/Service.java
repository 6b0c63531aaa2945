/*
 * A runtime-retained type annotation holding a required Class value and an optional proxy Class.
 */
package com.norrilio.aop.annotation;

import com.norrilio.aop.DefaultObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Service {
    Class value();

    /**
     * Falls back to DefaultObject when no proxy is named.
     */
    Class proxy() default DefaultObject.class;


}
