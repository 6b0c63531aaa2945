/*
 * Deprecated singleton that keeps no privilege data of its own. It only builds one instance in the
 * static block, running the AutowiredAspect constructor hook, and returns it from getInstance. The
 * privilege checks shown here live in LoginManager.
 */
package com.norrilio.ui.manager;

import com.norrilio.aop.AutowiredAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用户权限缓存
 *
 */

@Deprecated
public class LoginPrivilegeManager {
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;
	private static final LoginPrivilegeManager mInstance;

	static {
		Factory factory = new Factory("LoginPrivilegeManager.java", LoginPrivilegeManager.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("2", "com.norrilio.ui.manager.LoginPrivilegeManager", "", "", ""), 19);
		// Assigned after the join point because the constructor reads it.
		mInstance = new LoginPrivilegeManager();
	}

	private LoginPrivilegeManager() {
		// 构造前交给 AutowiredAspect 处理
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	public static LoginPrivilegeManager getInstance() {
		return mInstance;
	}

}
