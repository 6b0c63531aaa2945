/*
 * Controls wired Ethernet through the system service named "ethernet", reaching its methods and
 * the hidden IP configuration classes by reflection through ReflectUtils. init stores the service
 * object that the other methods call. setStaticMode turns an IP, a dotted mask and a gateway into
 * a static IP configuration and hands it to the service; any failure on the way is printed and
 * swallowed.
 */
package com.norrilio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.LinkAddress;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

//ethernet control
public class YfEthernetUtils {

	private static Object mEthernetManager;

	@SuppressLint("WrongConstant")
	public static void init(Context context) {
		// The service is looked up by a plain string because Context offers no public constant for
		// it, which is why the lint warning is suppressed.
		mEthernetManager = context.getSystemService("ethernet");
	}

	public static void setEthernetEnabled(boolean enable) {
		// Calls the service's no-argument start or stop method.
		ReflectUtils.invoke(mEthernetManager, enable ? "start" : "stop", null, null);
	}

	/**
	 * 有线网络设置
	 *
	 * @param ip      IP
	 * @param mask    子网掩码
	 * @param gateway 网关
	 */
	public static void setStaticMode(String ip, String mask, String gateway) {
		try {
			Object mIpAddress, mGateway, staticIpConfig;

			staticIpConfig = ReflectUtils.newInstance("android.net.StaticIpConfiguration");
			Class<?> mLinkAddressClass = LinkAddress.class;
			Constructor mLinkAddressCon = mLinkAddressClass.getDeclaredConstructor(String.class);
			mIpAddress = mLinkAddressCon.newInstance(ip + "/" + maskToPrefix(mask));
			mGateway = ReflectUtils.invokeStatic(InetAddress.class, "parseNumericAddress", new Class[]{String.class}, new Object[]{gateway});

			ReflectUtils.setFieldValue(staticIpConfig, "ipAddress", mIpAddress);
			ReflectUtils.setFieldValue(staticIpConfig, "gateway", mGateway);

			Object ethernetManager = mEthernetManager;

			Class<?> mIpconfigurationClass = ReflectUtils.forClass("android.net.IpConfiguration");
			Object mIpconfiguration = ReflectUtils.invoke(ethernetManager, "getConfiguration", null, null);
			Class[] nestedClasses = mIpconfigurationClass.getDeclaredClasses();
			Map<String, Object> mIpassignment = new HashMap<>();
			Map<String, Object> mProxysettings = new HashMap<>();
			// Indexes the constants of the IpAssignment and ProxySettings enums nested in
			// IpConfiguration by name, so STATIC and NONE can be picked without compile-time
			// access.
			for (Class classNamedcls : nestedClasses) {
				Object[] EnumConstants = classNamedcls.getEnumConstants();
				if (classNamedcls.getSimpleName().equals("ProxySettings")) {
					for (Object eachConstant : EnumConstants) {
						mProxysettings.put(eachConstant.toString(), eachConstant);
					}
				} else if (classNamedcls.getSimpleName().equals("IpAssignment")) {
					for (Object eachConstant : EnumConstants) {
						mIpassignment.put(eachConstant.toString(), eachConstant);
					}
				}
			}
			Object Assignment = mIpassignment.get("STATIC");
			Object ProxySettings = mProxysettings.get("NONE");

			//hold constructor of IpConfiguration  获取构造函数，并且实例化一个IpConfiguration
			for (Constructor construc : mIpconfigurationClass.getDeclaredConstructors()) {
				if (construc.getParameterTypes().length == 4) {
					mIpconfiguration = construc.newInstance(Assignment, ProxySettings, staticIpConfig, null);
				}
			}

			//应用配置
			ReflectUtils.invoke(ethernetManager, "setConfiguration", new Class[]{mIpconfigurationClass}, new Object[]{mIpconfiguration});

		} catch (Exception e) {
			// An exception before setConfiguration means nothing is applied, and the caller gets
			// no signal either way.
			e.printStackTrace();
		}
	}

	private static int maskToPrefix(String mask) {
		int prefix = 0;
		for (String part : mask.split("\\.")) {
			prefix += Integer.bitCount(Integer.parseInt(part.trim()) & 0xFF);
		}
		return prefix;
	}
}
