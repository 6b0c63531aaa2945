/*
 * A method marker matched by StandardStorePrivilegeAspect, which blocks the call once the trial
 * store period has timed out.
 */
package com.norrilio.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StandardStorePrivilege {
}
