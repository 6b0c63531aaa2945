/*
 * Controls wired Ethernet either through a model-specific helper or by broadcasting intents for
 * another component to act on. setEthernetEnabled hands the YF_XXXG model to YfEthernetUtils and
 * broadcasts an enable intent on every other model. setStaticMode always broadcasts the static
 * address settings. The hidden platform manager classes are reached only through ReflectUtils.
 */
package com.norrilio.util;

import android.content.Intent;
import android.os.Build;

import com.norrilio.MyApp;

public class EthernetUtils {
	private final static String EthernetManager = "android.net.ethernet.EthernetManager";
	private final static String EthernetDevInfo = "android.net.ethernet.EthernetDevInfo";
	
	private final static String MODE_KEY = "mode";
	private final static String IP_ADDRESS_KEY = "ipAddress";
	private final static String NET_MASK_KEY = "netMask";
	private final static String GATEWAY_KEY = "gateway";
	private final static String ENABLE_KEY = "enable";

	/**
	 * Read once when the class loads, from ETHERNET_CONNECT_MODE_MANUAL on the reflected manager
	 * class, and sent as the mode extra by setStaticMode.
	 */
	private final static String STATIC_MODE = getStaticMode();
	
	private final static String ACTION_ETHERNET_MODE = "cn.renreria.action.ETHERNET_MODE";
	private final static String ACTION_ETHERNET_ENABLE = "cn.renreria.action.ETHERNET_ENABLE";
	
	private static String getStaticMode() {
		Class<?> clz = ReflectUtils.forClass(EthernetManager);
		return ReflectUtils.getStaticFieldString(clz, "ETHERNET_CONNECT_MODE_MANUAL");
	}
	private static Object getEthernetManager() {
		return ReflectUtils.getInstance(EthernetManager);
	}
	private static Object getEthernetDevInfo() {
		Object obj = null;
		Object ethernetManager = getEthernetManager();
		obj = ReflectUtils.invoke(ethernetManager, "getDevInfo", null,null);
		return obj;
	}
	/**
	 * The reflective lookup uses the exact parameter types (String, EthernetDevInfo), so they must
	 * match the target method's signature.
	 */
	private static void setMode(String mode,Object devInfo) {
		LogUtils.d("mode:"+mode+"  devInfo:"+devInfo);
		Object ethernetManager = getEthernetManager();
		Class<?>[] classes = new Class<?>[2];
		classes[0] = String.class;
		classes[1] = ReflectUtils.forClass(EthernetDevInfo);
		Object[] objs = new Object[2];
		objs[0] = mode;
		objs[1] = devInfo;
		ReflectUtils.invoke(ethernetManager, "setEthernetMode",classes,objs);
	}

	public static void setEthernetEnabled(boolean enabled) {
		// Other models get a broadcast carrying the enable flag, so the change happens only if
		// some receiver handles that action.
		if(isYF_XXXG()){
			YfEthernetUtils.setEthernetEnabled(enabled);
		}else{
			Intent intent = new Intent(ACTION_ETHERNET_ENABLE);
			intent.putExtra(ENABLE_KEY, enabled);
			MyApp.getInstance().sendBroadcast(intent);
		}

	}

	public static void setStaticMode(String ip, String mask, String gateway) {
		// The IP address, mask and gateway are passed on as given, without validation.
		Intent intent = new Intent(ACTION_ETHERNET_MODE);
		intent.putExtra(MODE_KEY, STATIC_MODE);
		intent.putExtra(IP_ADDRESS_KEY, ip);
		intent.putExtra(NET_MASK_KEY, mask);
		intent.putExtra(GATEWAY_KEY, gateway);
		MyApp.getInstance().sendBroadcast(intent);
		
	}

	private static boolean isYF_XXXG() {
		// An exact, case-sensitive match on Build.MODEL.
		if (Build.MODEL.equals("YF_XXXG")) {
			return true;
		}
		else
		{
			return false;
		}
	}
}
