package com.norrilio.aop;

import com.norrilio.aop.annotation.HandWoven;

/**
 * Marks every class that was woven by hand: such a class declares its own static join point
 * fields and calls the aspects itself, so the aspects' pointcuts leave it out with
 * !within(@HandWoven *). It also marks @Autowired the classes that declare @Autowired fields, so
 * that AutowiredAspect weaves only their constructors. Needs ajc's -XhasMember.
 */
public aspect HandWovenDeclaration {
    declare @type: hasfield(static org.aspectj.lang.JoinPoint.StaticPart *): @HandWoven;

    declare @type: hasfield(@com.norrilio.aop.annotation.Autowired * *): @com.norrilio.aop.annotation.Autowired;
}
