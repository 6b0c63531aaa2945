/*
 * A method annotation, kept at runtime, that names a required UserPrivilege2Enum value and an
 * optional device type.
 */
package com.norrilio.aop.annotation;

import com.norrilio.constant.res.UserPrivilege2Enum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginPrivilege {
    /**
     * 权限
     */
    UserPrivilege2Enum value();

    /**
     * Set to -1 when no device type is given.
     */
    int deviceType() default -1;
}
