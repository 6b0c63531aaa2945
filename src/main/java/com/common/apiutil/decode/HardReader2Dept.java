/*
 * Forwards decode-reader commands (open, close, write, listener add and remove, mode, power) to an
 * Android system service that is found by name, and calls each service method through reflection
 * on a class loaded by name when the call is made. Every public method takes the same path: load
 * the manager class, fetch the service object through the Context held since construction, look up
 * the method by name and parameter types, invoke it, and turn its result into an int. A null
 * result becomes -1. Lookup and argument failures become InternalErrorException, and an exception
 * thrown inside the service method becomes CommonException. All methods are synchronized on the
 * instance, so calls made through one object run one at a time, and nothing is cached between
 * calls.
 */
package com.common.apiutil.decode;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IDecodeReaderListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**硬解模块API二级部
 */
public class HardReader2Dept {

    /**
     * Fully qualified name passed to Class.forName. If the class is absent, forName throws
     * ClassNotFoundException. If it lacks a public method with a name and parameter list used
     * below, getMethod throws NoSuchMethodException. Either way the call ends in
     * InternalErrorException.
     */
    private static final String PACKAGE_NAME = "com.common.sdk.hardreader.HardReaderServiceManager";

    /**
     * Name given to Context.getSystemService. If the platform knows no service by this name, the
     * result is null, and invoking an instance method on a null target throws
     * NullPointerException, which every method here turns into InternalErrorException.
     */
    private static final String SERVICE_NAME = "HardReader";

    /**
     * Held for the object's lifetime; each call fetches the service through it again rather than
     * keeping the service object.
     */
    private final Context mContext;

    public HardReader2Dept(Context context) {
        // Runs once per instance, before any method below does a reflective lookup, so every call
        // made through this object comes after it.
        this.mContext = context;
        //解除反射黑名单
        SystemUtil.releaseReflectionLimit();
    }

    /**
     * 打开设备
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int open() throws CommonException {
        // The try spans the whole lookup-and-invoke sequence, so a failure at any step ends in one
        // of the exceptions below instead of a partial result.
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            // This object is the invoke target, so its type must be the loaded class or a subclass
            // of it; otherwise invoke throws IllegalArgumentException.
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // getMethod only finds public methods, inherited ones included. The no-argument "open"
            // is a separate lookup from the int overload that open(int) uses.
            Method method = clz.getMethod("open");
            Object result = method.invoke(obj);
            // When the service method is declared void, invoke returns null, so this returns -1.
            // When it returns int, invoke gives a boxed Integer that is unboxed here, so a service
            // result of 0 comes back as 0.
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            // The printed stack trace is the only record of the cause, because the
            // InternalErrorException is built without it.
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // InvocationTargetException wraps what the service method itself threw. This branch
            // therefore separates failures inside the service from the lookup and argument
            // failures above, which map to InternalErrorException.
            throw new CommonException();
        }
    }

    /**
     * 指定选择打开设备
     * @param id 设备选择
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int open(int id) throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // The lookup names int.class, so it only matches an open declared with a primitive int
            // parameter, not one taking Integer.
            Method method = clz.getMethod("open", int.class);
            // id is boxed to Integer for invoke, and reflection unboxes it again to fit the int
            // parameter.
            Object result = method.invoke(obj, id);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 关闭设备
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int close() throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            Method method = clz.getMethod("close");
            Object result = method.invoke(obj);
            // The value is whatever the service reports. This class keeps no record of whether
            // open succeeded, so close is forwarded either way.
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 写命令
     * @param command 命令
     * @param length 长度
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int write(byte[] command,int length) throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // The parameter types must match the service's write in both order and type: byte[]
            // first, then int.
            Method method = clz.getMethod("write",byte[].class ,int.class);
            // command and length reach the service exactly as given, with no check here, and a
            // null command is passed on as a null argument.
            Object result = method.invoke(obj,command,length);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 添加解码监听
     * @param listener 解码监听
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int addHardReaderListener(IDecodeReaderListener listener) throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // The service method is named addListener, and its parameter type must be exactly
            // IDecodeReaderListener as loaded by this class.
            Method method = clz.getMethod("addListener",IDecodeReaderListener.class);
            // The listener object itself is handed to the service. To undo this, pass it to
            // removeHardReaderListener; how the service matches it there is decided by the
            // service.
            Object result = method.invoke(obj,listener);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 移除解码监听
     * @param listener 解码监听
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int removeHardReaderListener(IDecodeReaderListener listener) throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // Maps to the service's removeListener, with the same parameter type that addListener
            // uses.
            Method method = clz.getMethod("removeListener",IDecodeReaderListener.class);
            Object result = method.invoke(obj,listener);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 设置模式
     * @param mode 模式
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int setMode(int mode) throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            Method method = clz.getMethod("setMode", int.class);
            // mode is boxed for invoke and passed through without a range check, so any int value
            // reaches the service.
            Object result = method.invoke(obj, mode);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 上电
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int powerOn() throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // This class keeps no state, so it enforces no order among powerOn, open, close and
            // powerOff; any order the hardware needs must come from the caller.
            Method method = clz.getMethod("powerOn");
            Object result = method.invoke(obj);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new CommonException();
        }
    }

    /**
     * 下电
     * @return 服务返回值，无返回值时为 -1
     * @throws CommonException 服务调用出错
     */
    public synchronized int powerOff() throws CommonException {
        try {
            Class<?> clz = Class.forName(PACKAGE_NAME);
            Object obj = mContext.getSystemService(SERVICE_NAME);
            // Like every method here, this fetches the service object again and looks up the
            // no-argument powerOff for this single call.
            Method method = clz.getMethod("powerOff");
            Object result = method.invoke(obj);
            return (result != null) ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Same mapping as the other methods: only an exception raised inside the service's
            // powerOff ends here as CommonException.
            throw new CommonException();
        }
    }
}
