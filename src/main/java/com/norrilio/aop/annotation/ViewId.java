/*
 * Marks a field for ViewIdAspect to fill with a view; the default 0 makes the aspect look up R.id
 * by the field's name.
 */
package com.norrilio.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {

    /**
     * 为0时，还是使用系统的通过变量名寻找R
     */
    int value() default 0;
}
