/*
 * Forwards each call to a method of the object that the Android Context returns for the system
 * service name "extprint", reaching that object only through Java reflection, so this class
 * compiles with no direct reference to the service's class. Every method repeats the same four
 * steps: load the service manager class by its fully qualified name, fetch the service object from
 * the Context, resolve a public method by name and exact parameter types, and invoke it with the
 * caller's arguments unchanged. Nothing is cached between calls. The only shared state is the
 * Context held since construction, and every method is synchronized on the instance, so calls
 * through one instance run one at a time while separate instances do not block each other. Caught
 * reflection exceptions are printed and swallowed, which leaves an int or long result at -1 and a
 * String result at null.
 */
package com.common.apiutil.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ExternalPrinter {
	/**
	 * Context that every method uses to look up the "extprint" service; only the constructor
	 * assigns it, so all calls through this instance reach whatever service this one Context hands
	 * back.
	 */
	private Context mContext = null;

	/**
	 * Nothing is checked or looked up here; the Context is first used when a method is called, so
	 * a missing class or service only becomes visible on the first call.
	 */
	public ExternalPrinter(Context context) {
		mContext = context;
	}

	/**
	 * Invokes the service's openDevice(int, int) with both arguments unchanged and passes its int
	 * result back. Both ints are autoboxed for Method.invoke and unboxed again by reflection to
	 * match the int.class parameters named in the lookup.
	 */
	public synchronized int openDevice(int deviceName, int ttysNode) {
		// -1 is the fallback and stays in place when a lookup or the invocation fails with a
		// caught exception, so a caller cannot tell that case apart from the service itself
		// returning -1.
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		// Class.forName loads and initializes the class through this class's loader; if it is not
		// found the exception is printed and the variable stays null.
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			// Only the stack trace is printed; execution continues with the next step rather than
			// returning early.
			e.printStackTrace();
		}
		// The service object is fetched again on every call rather than kept in a field, so each
		// call uses whatever the Context returns at that moment.
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method openDeviceMethod = null;
		// getMethod matches only public methods, and the parameter types must match exactly, so
		// int.class will not find a method declared with Integer parameters; in that case
		// NoSuchMethodException is printed.
		try {
			openDeviceMethod = externalPrinterServiceManagerClass.getMethod(
					"openDevice", int.class, int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// invoke boxes the service method's primitive int result as an Integer, and the cast
			// unboxes it into result; for example a returned 0 arrives as Integer 0 and is stored
			// as 0.
			result = (Integer) openDeviceMethod.invoke(
					externalPrinterServiceManagerObject, deviceName, ttysNode);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Either the service's own return value or the -1 fallback; no other value is produced
		// here.
		return result;
	}

	/**
	 * Follows the same sequence as openDevice, but the resolved method takes no parameters, so
	 * invoke receives only the target object and an empty argument list.
	 */
	public synchronized int closeDevice() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method closeDeviceMethod = null;
		try {
			// Looks the method up with no parameter types, which matches only a public
			// closeDevice() that takes no arguments.
			closeDeviceMethod = externalPrinterServiceManagerClass.getMethod(
					"closeDevice");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) closeDeviceMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Resolves the service's checkStatus method, not a method named getStatus, so it yields the
	 * same int as checkStatus further down, or -1 on a caught failure.
	 */
	public synchronized int getStatus() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method checkStatusMethod = null;
		try {
			// The string literal, not the wrapper's name, decides which service method runs.
			checkStatusMethod = externalPrinterServiceManagerClass.getMethod(
					"checkStatus");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) checkStatusMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * updateData is passed as a single argument: a byte[] is not an Object[], so invoke does not
	 * spread it into separate arguments, and a null array arrives at the service as one null
	 * argument. The array reference is handed over as is, and no copy is made here.
	 */
	public synchronized int upgrade(byte[] updateData) {
		// -1 stands for a caught failure, and for a service that itself returned -1.
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method upgradeMethod = null;
		try {
			upgradeMethod = externalPrinterServiceManagerClass.getMethod(
					"upgrade", byte[].class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// The service method must return an int for the Integer cast to apply; its value is
			// returned unchanged.
			result = (Integer) upgradeMethod.invoke(
					externalPrinterServiceManagerObject, updateData);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the service's String result through a plain cast. The default is null, so null means
	 * either that the service returned null or that a caught reflection failure occurred.
	 */
	public synchronized String getBootloaderVersion() {
		// null is kept as the result when any caught exception interrupts the lookup or the call.
		String result = null;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method getBootloaderVersionMethod = null;
		try {
			getBootloaderVersionMethod = externalPrinterServiceManagerClass
					.getMethod("getBootloaderVersion");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// No boxing is involved here because the result is already an object; the cast only
			// narrows Object to String.
			result = (String) getBootloaderVersionMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same shape as getBootloaderVersion: a no-argument call whose String result is returned, with
	 * null as the fallback.
	 */
	public synchronized String getAppVersion() {
		String result = null;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method getAppVersionMethod = null;
		try {
			getAppVersionMethod = externalPrinterServiceManagerClass
					.getMethod("getAppVersion");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (String) getAppVersionMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * No-argument call whose int result is returned unchanged, with -1 when a caught exception
	 * occurs.
	 */
	public synchronized int loadKernel() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method loadKernelMethod = null;
		try {
			loadKernelMethod = externalPrinterServiceManagerClass.getMethod(
					"loadKernel");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) loadKernelMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Invokes the service's getKey() and returns its int unchanged; this class adds no
	 * interpretation of the value.
	 */
	public synchronized int getKey() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method getKeyMethod = null;
		try {
			getKeyMethod = externalPrinterServiceManagerClass.getMethod(
					"getKey");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) getKeyMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Invokes the service's clearKey() and returns its int unchanged, or -1 on a caught failure.
	 */
	public synchronized int clearKey() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method clearKeyMethod = null;
		try {
			clearKeyMethod = externalPrinterServiceManagerClass.getMethod(
					"clearKey");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) clearKeyMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Although the name reads like a yes/no query, the result is a plain int from the service's
	 * isEmptyKey(), with -1 as the fallback, not a boolean.
	 */
	public synchronized int isEmptyKey() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method isEmptyKeyMethod = null;
		try {
			isEmptyKeyMethod = externalPrinterServiceManagerClass.getMethod(
					"isEmptyKey");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) isEmptyKeyMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * ledBits is forwarded unchanged; this class applies no mask or range check, so how the bits
	 * are read is left to the service.
	 */
	public synchronized int setLed(int ledBits) {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setLedMethod = null;
		try {
			// The lookup names int.class, so the service must declare a primitive int parameter
			// for setLed to be found.
			setLedMethod = externalPrinterServiceManagerClass.getMethod(
					"setLed", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) setLedMethod.invoke(
					externalPrinterServiceManagerObject, ledBits);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * time is forwarded unchanged; zero or negative values are not checked here, and the int
	 * result, or -1, is returned.
	 */
	public synchronized int setBeep(int time) {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setBeepMethod = null;
		try {
			setBeepMethod = externalPrinterServiceManagerClass.getMethod(
					"setBeep", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) setBeepMethod.invoke(
					externalPrinterServiceManagerObject, time);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Forwards all six arguments in their declared order and returns the service's int. recvbuf
	 * and recvLen are arrays passed by reference, so anything the service writes into them is
	 * visible to the caller after return. This class neither allocates nor sizes them, and sendLen
	 * is not compared with senbuf.length.
	 */
	public synchronized int transmit(int cls, int cmd, byte[] senbuf,
			int sendLen, byte[] recvbuf, int[] recvLen) {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method transmitMethod = null;
		try {
			// The parameter types listed here must line up one for one with the argument order in
			// invoke below: cls, cmd, senbuf, sendLen, recvbuf, recvLen.
			transmitMethod = externalPrinterServiceManagerClass.getMethod(
					"transmit", int.class, int.class, byte[].class, int.class,
					byte[].class, int[].class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// With several arguments, invoke packs them into one Object array, so each byte[] and
			// the int[] take up one slot each and are not spread out.
			result = (Integer) transmitMethod.invoke(
					externalPrinterServiceManagerObject, cls, cmd, senbuf,
					sendLen, recvbuf, recvLen);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Forwards cls, depth and the Bmp bytes unchanged and returns the service's int. Neither depth
	 * nor the array length is checked here.
	 */
	public synchronized int drawBmp256(int cls, int depth, byte[] Bmp) {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method drawBmp256Method = null;
		try {
			// The lookup signature (int, int, byte[]) has to match the argument order cls, depth,
			// Bmp used in invoke.
			drawBmp256Method = externalPrinterServiceManagerClass.getMethod(
					"drawBmp256", int.class, int.class, byte[].class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) drawBmp256Method.invoke(
					externalPrinterServiceManagerObject, cls, depth, Bmp);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the int wrappers, this one returns a long, and its fallback is -1L. Both paths are
	 * taken as byte arrays and passed exactly as given; no encoding or terminator is added here.
	 */
	public synchronized long bmpConvertTo256(byte[] BmpPath,
			byte[] Bmp256Path) {
		long result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method bmpConvertTo256Method = null;
		try {
			bmpConvertTo256Method = externalPrinterServiceManagerClass
					.getMethod("bmpConvertTo256", byte[].class, byte[].class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// invoke boxes a primitive long return as Long, and the cast unboxes it into result.
			result = (Long) bmpConvertTo256Method.invoke(
					externalPrinterServiceManagerObject, BmpPath, Bmp256Path);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Void wrapper: the value from invoke is discarded, so the caller gets no sign of success, and
	 * failures appear only as printed stack traces.
	 */
	public synchronized void start() {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method startMethod = null;
		try {
			startMethod = externalPrinterServiceManagerClass.getMethod(
					"start");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// The target comes from getSystemService on this call, so there is no prior state to
			// check before starting.
			startMethod.invoke(externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors start but resolves the service's no-argument stop method; nothing is returned to the
	 * caller.
	 */
	public synchronized void stop() {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method stopMethod = null;
		try {
			stopMethod = externalPrinterServiceManagerClass.getMethod(
					"stop");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			stopMethod.invoke(externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Invokes the service's no-argument reset. The local is named stopMethod, but it holds
	 * whatever the "reset" literal resolves to.
	 */
	public synchronized void reset() {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method stopMethod = null;
		try {
			stopMethod = externalPrinterServiceManagerClass.getMethod(
					"reset");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			stopMethod.invoke(externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has the same effect as getStatus: both resolve and invoke the service's checkStatus and
	 * return its int, or -1.
	 */
	public synchronized int checkStatus() {
		int result = -1;
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method checkStatusMethod = null;
		try {
			checkStatusMethod = externalPrinterServiceManagerClass
					.getMethod("checkStatus");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			result = (Integer) checkStatusMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * dither is forwarded unchanged as an int. The method is void, so nothing comes back about
	 * whether the service accepted the setting.
	 */
	public synchronized void setAlgorithm(int dither) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setAlgorithmMethod = null;
		try {
			setAlgorithmMethod = externalPrinterServiceManagerClass
					.getMethod("setAlgorithm", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setAlgorithmMethod.invoke(
					externalPrinterServiceManagerObject, dither);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The spelling setAlgin is the exact name looked up on the service; renaming the literal would
	 * make getMethod fail unless the service declares the new name. algin is forwarded unchanged.
	 */
	public synchronized void setAlgin(int algin) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setAlginMethod = null;
		try {
			setAlginMethod = externalPrinterServiceManagerClass
					.getMethod("setAlgin", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setAlginMethod.invoke(
					externalPrinterServiceManagerObject, algin);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * gray is forwarded unchanged without a range check. The void return hides the service's
	 * outcome, and only printed stack traces report failures.
	 */
	public synchronized void setGray(int gray) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setGrayMethod = null;
		try {
			setGrayMethod = externalPrinterServiceManagerClass
					.getMethod("setGray", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setGrayMethod.invoke(
					externalPrinterServiceManagerObject, gray);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * paperSize is passed as is, including zero or negative values; any limits are up to the
	 * service.
	 */
	public synchronized void walkPaper(int paperSize) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method walkPaperMethod = null;
		try {
			walkPaperMethod = externalPrinterServiceManagerClass
					.getMethod("walkPaper", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			walkPaperMethod.invoke(
					externalPrinterServiceManagerObject, paperSize);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * indent is forwarded without any bounds or unit conversion in this class.
	 */
	public synchronized void setLeftIndent(int indent) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setLeftIndentMethod = null;
		try {
			setLeftIndentMethod = externalPrinterServiceManagerClass
					.getMethod("setLeftIndent", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setLeftIndentMethod.invoke(
					externalPrinterServiceManagerObject, indent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * space is forwarded without any bounds or unit conversion in this class.
	 */
	public synchronized void setLineSpace(int space) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setLineSpaceMethod = null;
		try {
			setLineSpaceMethod = externalPrinterServiceManagerClass
					.getMethod("setLineSpace", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setLineSpaceMethod.invoke(
					externalPrinterServiceManagerObject, space);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The lookup uses boolean.class, so the service must declare a primitive boolean parameter.
	 * The argument is autoboxed to Boolean for invoke and unboxed back by reflection.
	 */
	public synchronized void setBold(boolean bold) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setBoldMethod = null;
		try {
			setBoldMethod = externalPrinterServiceManagerClass
					.getMethod("setBold", boolean.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setBoldMethod.invoke(
					externalPrinterServiceManagerObject, bold);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same boolean handling as setBold, resolving the service's setItalic(boolean).
	 */
	public synchronized void setItalic(boolean italic) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setItalicMethod = null;
		try {
			setItalicMethod = externalPrinterServiceManagerClass
					.getMethod("setItalic", boolean.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setItalicMethod.invoke(
					externalPrinterServiceManagerObject, italic);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The name setThripleHeight, spelling included, must match the service's declared method
	 * exactly for getMethod to find it.
	 */
	public synchronized void setThripleHeight(boolean thriple) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setThripleHeightMethod = null;
		try {
			setThripleHeightMethod = externalPrinterServiceManagerClass
					.getMethod("setThripleHeight", boolean.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setThripleHeightMethod.invoke(
					externalPrinterServiceManagerObject, thriple);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the Bitmap reference and the middle flag to the service's printLogo. getMethod needs
	 * the declared parameter types to be exactly Bitmap and boolean, and a method declared with
	 * another type would not be found.
	 */
	public synchronized void printLogo(Bitmap logo,boolean middle) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method printLogoMethod = null;
		try {
			printLogoMethod = externalPrinterServiceManagerClass
					.getMethod("printLogo", Bitmap.class,boolean.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			printLogoMethod.invoke(
					externalPrinterServiceManagerObject, logo,middle);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * contrast and spacing are passed in that order, matching the (int, int) lookup; swapping them
	 * in the call would not be caught, because both are ints.
	 */
	public synchronized void searchMark(int contrast,int spacing) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method searchMarkMethod = null;
		try {
			searchMarkMethod = externalPrinterServiceManagerClass
					.getMethod("searchMark", int.class,int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			searchMarkMethod.invoke(
					externalPrinterServiceManagerObject, contrast,spacing);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The wrapper is void and ignores whatever invoke returns, so the caller gets no result from
	 * this check. The code string is forwarded unchanged, and a null one arrives as a single null
	 * argument.
	 */
	public synchronized void checkPrintAuth(String strPrintAuthCode) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method checkPrintAuthMethod = null;
		try {
			checkPrintAuthMethod = externalPrinterServiceManagerClass
					.getMethod("checkPrintAuth", String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			checkPrintAuthMethod.invoke(
					externalPrinterServiceManagerObject, strPrintAuthCode);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves the service's addStringOffset(int, String). The local is named
	 * setPrintAuthLevelMethod, but the string literal decides which method is called.
	 */
	public synchronized void addStringOffset(int ShiftingBit,String strOutput) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setPrintAuthLevelMethod = null;
		try {
			setPrintAuthLevelMethod = externalPrinterServiceManagerClass
					.getMethod("addStringOffset", int.class,String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setPrintAuthLevelMethod.invoke(
					externalPrinterServiceManagerObject, ShiftingBit,strOutput);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No-argument, void call to the service's endLine; nothing in this class tracks line state.
	 */
	public synchronized void endLine() {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method endLineMethod = null;
		try {
			endLineMethod = externalPrinterServiceManagerClass
					.getMethod("endLine");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			endLineMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has the same (int, String) parameter shape as addStringOffset but resolves
	 * setPrintAuthLevel, so the two can only be told apart by the method-name literal.
	 */
	public synchronized void setPrintAuthLevel(int ShiftingBit,String strOutput) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setPrintAuthLevelMethod = null;
		try {
			setPrintAuthLevelMethod = externalPrinterServiceManagerClass
					.getMethod("setPrintAuthLevel", int.class,String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setPrintAuthLevelMethod.invoke(
					externalPrinterServiceManagerObject, ShiftingBit,strOutput);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No text is stored in this class; the string goes straight to the service's addString, and
	 * this class imposes no order between it and printString.
	 */
	public synchronized void addString(String strOutput) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method addStringMethod = null;
		try {
			addStringMethod = externalPrinterServiceManagerClass
					.getMethod("addString", String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			addStringMethod.invoke(
					externalPrinterServiceManagerObject, strOutput);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No-argument, void call to the service's printString; there is no local buffer to flush or
	 * clear here.
	 */
	public synchronized void printString() {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method printStringMethod = null;
		try {
			printStringMethod = externalPrinterServiceManagerClass
					.getMethod("printString");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			printStringMethod.invoke(
					externalPrinterServiceManagerObject);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * W and H are passed in that order, matching the (int, int) lookup, and neither is checked or
	 * scaled.
	 */
	public synchronized void enlargeFontSize(int W,int H) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method enlargeFontSizeMethod = null;
		try {
			enlargeFontSizeMethod = externalPrinterServiceManagerClass
					.getMethod("enlargeFontSize", int.class,int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			enlargeFontSizeMethod.invoke(
					externalPrinterServiceManagerObject, W,H);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards value to the service's setFontSize. This class does not relate it to setTextSize or
	 * enlargeFontSize.
	 */
	public synchronized void setFontSize(int value) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setFontSizeMethod = null;
		try {
			setFontSizeMethod = externalPrinterServiceManagerClass
					.getMethod("setFontSize", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setFontSizeMethod.invoke(
					externalPrinterServiceManagerObject, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards value to the service's setTextSize, a separate service method from setFontSize
	 * despite taking the same single int.
	 */
	public synchronized void setTextSize(int value) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setTextSizeMethod = null;
		try {
			setTextSizeMethod = externalPrinterServiceManagerClass
					.getMethod("setTextSize", int.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setTextSizeMethod.invoke(
					externalPrinterServiceManagerObject, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The return value of invoke is dropped, so nothing the service's measureText returns reaches
	 * the caller. The local named setTextSizeMethod holds the measureText method here.
	 */
	public synchronized void measureText(String value) {
		Class<?> externalPrinterServiceManagerClass = null;
		try {
			externalPrinterServiceManagerClass = Class
					.forName("com.common.sdk.externalPrint.ExternalPrinterServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Object externalPrinterServiceManagerObject = mContext
				.getSystemService("extprint");
		Method setTextSizeMethod = null;
		try {
			setTextSizeMethod = externalPrinterServiceManagerClass
					.getMethod("measureText", String.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			setTextSizeMethod.invoke(
					externalPrinterServiceManagerObject, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
