package com.norrilio.aop;

/**
 * Service.proxy() 的默认值，表示该服务没有副收银机代理类
 */
public class DefaultObject {
}
