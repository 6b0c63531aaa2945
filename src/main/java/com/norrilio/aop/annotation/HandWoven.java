package com.norrilio.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 已手工织入的类：自己持有 JoinPoint.StaticPart 并调用 XAspect.aspectOf()，切点用
 * !within(@HandWoven *) 跳过它们，避免通知执行两次。不可继承，子类照常织入。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HandWoven {
}
