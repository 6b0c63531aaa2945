/*
 * A method annotation, kept at runtime, that names one MonitorEnum value; each use must supply
 * that value.
 */
package com.norrilio.aop.annotation;

import com.norrilio.constant.res.MonitorEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Monitor {

    /**
     * 需要监听的接口
     */
    MonitorEnum value();
}
