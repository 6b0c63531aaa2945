/*
 * Static helpers around Java reflection: loading classes by name, creating instances, reading and
 * writing instance and static fields, listing fields and methods up the superclass chain, and
 * calling methods by name. Many wrappers catch the reflective exception, print its stack trace and
 * return null or false, so a null result can mean either a failure or a real null value. Lookups
 * differ in scope: getDeclared* calls reach any visibility but only one class, while getField and
 * getMethod reach public members, inherited ones included. The typed getters build on
 * getFieldValue and getStaticFieldValue, and the String-name overloads first resolve the class
 * through forClass.
 */
package com.norrilio.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 反射工具类
 */
public class ReflectUtils {

    /**
     * 根据类名获取类
     */
    public static Class forClass(String className) {
        try {
            // Class.forName(String) loads through ReflectUtils's own class loader and runs static
            // initializers. A missing class prints its stack trace and yields null, but Errors
            // such as ExceptionInInitializerError are not Exceptions and still propagate.
            return Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据类对象获取实例
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor. Only the two reflective exceptions are
            // caught, so an exception thrown by the constructor itself reaches the caller, and a
            // null clazz throws NullPointerException.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过静态getInstance()方法获取实例，注意：被反射的类中需提供getInstance()方法
     */
    public static <T> T getInstance(Class<T> clazz) {
        // invokeStatic uses getMethod, and a null parameter-type array counts as empty, so this
        // finds a public static no-argument getInstance(), inherited ones included. Any failure
        // yields null.
        return (T) invokeStatic(clazz, "getInstance", null, null);
    }

    public static <T> T getInstance(String className) {
        // When forClass returns null, the null class reaches invokeStatic, whose try block turns
        // the resulting NullPointerException into a null result.
        return (T) getInstance(forClass(className));
    }

    /**
     * 根据类名获取实例
     *
     * @return 类实例，失败返回null
     */
    public static Object newInstance(String className) {
        try {
            Class cls = Class.forName(className);
            // Unlike newInstance(Class), every Exception is caught here, including one thrown by
            // the constructor.
            return cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过类类名，根据传入的构造函数类型和参数调用对应构造函数创建实例，
     * 可以调用私有构造函数
     *
     * @param parameterTypes 构造函数参数类型
     * @param initargs       构造函数参数
     * @return 类实例，失败返回null
     */
    public static Object newInstance(String className, Class[] parameterTypes, Object[] initargs) {
        try {
            Class cls = Class.forName(className);
            // getDeclaredConstructor matches exact parameter types at any visibility, but only on
            // this class; setAccessible opens private ones. A primitive parameter must be given as
            // int.class, not Integer.class, while its argument may be boxed.
            Constructor ctr = cls.getDeclaredConstructor(parameterTypes);
            ctr.setAccessible(true);
            return ctr.newInstance(initargs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取成员值
     *
     * @param obj 对象
     * @param key 成员名
     * @return 成员值，失败返回null
     */
    public static Object getFieldValue(Object obj, String key) {
        try {
            // A null obj throws inside the try and so also yields null.
            Class cls = obj.getClass();
            // The lowest class that declares the name wins, so a subclass field hides a same-named
            // superclass field. A null result does not tell a missing field from one that holds
            // null.
            while (cls != null && cls != Object.class) {
                Field field = getDeclaredField(cls, key);
                if (field != null) {
                    field.setAccessible(true);
                    return field.get(obj);
                }
                cls = cls.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getFieldInt(Object obj, String key) {
        // The field is turned into text first, and parsing is left to ParseUtils; a missing field
        // reaches it as null.
        return ParseUtils.parseInt(getFieldString(obj, key));
    }

    public static boolean getFieldBoolen(Object obj, String key) {
        return ParseUtils.parseBoolean(getFieldString(obj, key));
    }

    public static long getFieldLong(Object obj, String key) {
        return ParseUtils.parseLong(getFieldString(obj, key));
    }

    public static float getFieldFloat(Object obj, String key) {
        return ParseUtils.parseFloat(getFieldString(obj, key));
    }

    public static double getFieldDouble(Object obj, String key) {
        return ParseUtils.parseDouble(getFieldString(obj, key));
    }

    public static String getFieldString(Object obj, String key) {
        Object object = getFieldValue(obj, key);
        return object == null ? null : object.toString();
    }

    public static String getFieldString(List<Field> fieldList, Object obj, String key) {
        // Matches by name against a prepared list, such as the one getAllFieldList returns,
        // instead of walking the class; the first match wins. Unlike getFieldValue, errors return
        // null without printing anything.
        if (CheckUtils.isEmpty(fieldList)) return null;
        try {
            for (Field field : fieldList) {
                if (CheckUtils.isEquals(field.getName(), key)) {
                    field.setAccessible(true);
                    Object object = field.get(obj);
                    return object == null ? null : object.toString();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取静态成员int值
     */
    public static int getStaticFieldInt(Class<?> cls, String key) {
        // getStaticFieldValue returns null for a missing or non-public field, and unboxing that
        // null throws NullPointerException. A field of another type throws ClassCastException. The
        // same holds for every typed static getter below.
        return (Integer) getStaticFieldValue(cls, key);
    }

    /**
     * 获取静态成员boolean值
     */
    public static boolean getStaticFieldBoolen(Class<?> cls, String key) {
        return (Boolean) getStaticFieldValue(cls, key);
    }

    /**
     * 获取静态成员short值
     */
    public static short getStaticFieldShort(Class<?> cls, String key) {
        return (Short) getStaticFieldValue(cls, key);
    }

    /**
     * 获取静态成员long值
     */
    public static long getStaticFieldLong(Class<?> cls, String key) {
        return (Long) getStaticFieldValue(cls, key);
    }

    /**
     * 获取静态成员float值
     */
    public static float getStaticFieldFloat(Class<?> cls, String key) {
        return (Float) getStaticFieldValue(cls, key);
    }

    /**
     * 获取静态成员double值
     */
    public static double getStaticFieldDouble(Class<?> cls, String key) {
        return (Double) getStaticFieldValue(cls, key);
    }

    /**
     * 获取静态成员String值
     */
    public static String getStaticFieldString(Class<?> cls, String key) {
        return (String) getStaticFieldValue(cls, key);
    }

    /**
     * 根据属性值获取成员变量名
     */
    public static String getStaticIntFieldName(Class<?> cls, int key) {

        // Scans only fields declared on cls itself, not inherited ones. It returns "" when nothing
        // matches, including when cls declares no fields.
        Field[] fields = cls.getDeclaredFields();
        if (CheckUtils.isEmpty(fields)) {
            return "";
        }

        for (Field field : fields) {
            if (isStatic(field) && isIntType(field)) {
                String name = field.getName();
                // Each static int field declared here is read directly, whatever its visibility,
                // and a null value is skipped. When several fields hold the same value, the first
                // one met in declaration scan order wins.
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null && (Integer) value == key) {
                        return name;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * 设置成员值
     *
     * @param obj 对象
     * @param key 成员名
     */
    public static boolean setFieldValue(Object obj, String key, Object value) {
        try {
            // Superclasses are not searched, unlike in getFieldValue, so a field inherited from a
            // parent gives false. Any failure, including a null obj or a value of the wrong type,
            // returns false.
            Field field = obj.getClass().getDeclaredField(key);
            field.setAccessible(true);
            field.set(obj, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 获取成员field
     */
    public static Field getDeclaredField(Class cls, String fieldName) {
        try {
            // Only NoSuchFieldException becomes null; a SecurityException or a null cls is not
            // caught.
            return cls.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
        }
        return null;
    }

    public static Object getStaticFieldValue(String clsName, String key) {
        // A class that cannot be loaded passes on as null, which getStaticFieldValue turns into a
        // null result.
        Class cls = forClass(clsName);
        return getStaticFieldValue(cls, key);
    }

    /**
     * 设置静态成员变量值
     */
    public static boolean setStaticFieldValue(String clsName, String key, Object value) {
        Class cls = forClass(clsName);
        return setStaticFieldValue(cls, key, value);
    }

    /**
     * 设置静态成员变量值
     */
    public static boolean setStaticFieldValue(Class<?> cls, String key, Object value) {
        try {
            // getDeclaredField reaches a field of any visibility but only in cls itself, whereas
            // getStaticFieldValue reads only public fields, inherited ones included. Setting a
            // static final field or a non-static field fails here and returns false.
            Field field = cls.getDeclaredField(key);
            field.setAccessible(true);
            field.set(null, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取静态成员值
     */
    public static Object getStaticFieldValue(Class<?> cls, String key) {
        try {
            // getField finds public fields only, including those inherited from superclasses and
            // interfaces. For a static field the null target is ignored; for an instance field
            // get(null) throws, giving null.
            Field field = cls.getField(key);
            Object object = field.get(null);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取类型的所有成员
     */
    public static List<Field> getAllFieldList(Class<?> cls) {

        List<Field> list = Lists.newArrayList();

        // Collects cls's declared fields first and then each superclass's, stopping before Object.
        // Static and private fields are included, and a name can appear once per level. If cls is
        // Object itself, its declared fields are still read once.
        while (cls != null) {

            Field[] fields = cls.getDeclaredFields();
            if (!CheckUtils.isEmpty(fields)) {
                list.addAll(Arrays.asList(fields));
            }

            cls = cls.getSuperclass();
            if (cls == null || cls == Object.class) {
                break;
            }
        }

        return list;
    }

    /**
     * 获取类型的所有成员
     */
    public static Map<String, Field> getAllFieldMap(Class<?> cls) {

        Map<String, Field> map = Maps.newHashMap();

        while (cls != null) {

            Field[] fields = cls.getDeclaredFields();
            if (!CheckUtils.isEmpty(fields)) {
                for (Field field : fields) {
                    // A later put replaces an earlier one, and superclasses come later. So for a
                    // name declared in both Child and Parent, the map keeps Parent's field, the
                    // reverse of getFieldValue's lookup.
                    map.put(field.getName(), field);
                }
            }

            cls = cls.getSuperclass();
            if (cls == null || cls == Object.class) {
                break;
            }
        }

        return map;
    }

    /**
     * 获取类型的所有方法
     */
    public static List<Method> getAllMethodList(Class<?> cls) {

        List<Method> list = Lists.newArrayList();

        while (cls != null) {

            // Same order and stopping rule as getAllFieldList; an overridden method appears once
            // for each class that declares it.
            Method[] methods = cls.getDeclaredMethods();
            if (!CheckUtils.isEmpty(methods)) {
                list.addAll(Arrays.asList(methods));
            }

            cls = cls.getSuperclass();
            if (cls == null || cls == Object.class) {
                break;
            }
        }

        return list;
    }

    /**
     * 调用成员方法
     *
     * @param obj        调用方法的对象
     * @param methodName 方法名
     * @param arg        方法参数
     */
    public static Object invokeString(Object obj, String methodName, String arg) {
        // The target must declare a method that takes exactly one String parameter.
        return invoke(obj, methodName, new Class[]{String.class}, new Object[]{arg});
    }

    /**
     * 调用成员方法
     *
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param args           参数
     */
    public static Object invoke(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            // Only methods declared on the runtime class are found, not inherited ones, and
            // parameter types must match exactly, so int.class and Integer.class differ. A void
            // method, a method returning null and any failure all give null. An exception thrown
            // by the method arrives wrapped in InvocationTargetException and is caught too.
            Method method = obj.getClass().getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 调用静态成员方法
     *
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param args           参数
     */
    public static Object invokeStatic(String clsName, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class cls = forClass(clsName);
        return invokeStatic(cls, methodName, parameterTypes, args);
    }

    /**
     * 调用静态成员方法
     *
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param args           参数
     */
    public static Object invokeStatic(Class<?> cls, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            // getMethod finds public methods, inherited ones included. The Class passed as
            // receiver is ignored for a static method; for an instance method the call throws, and
            // the result is null.
            Method method = cls.getMethod(methodName, parameterTypes);
            return method.invoke(cls, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getEnumValue(String name, Class<T> enumType) {
        // Matches toString() ignoring case, which for an enum is the constant name unless
        // overridden, e.g. "red" finds RED. A non-enum type gives a null array, and the loop
        // throws NullPointerException; a null name matches nothing.
        T[] objs = enumType.getEnumConstants();
        for (T object : objs) {
            if (object.toString().equalsIgnoreCase(name)) return object;
        }
        return null;
    }

    public static boolean isBasicType(Field field) {
        if (field == null) return false;
        // Counts short, int, long, float, double and boolean, primitive or boxed, plus String;
        // byte and char are not included.
        return field.getType() == short.class || field.getType() == Short.class
                || field.getType() == int.class || field.getType() == Integer.class
                || field.getType() == long.class || field.getType() == Long.class
                || field.getType() == float.class || field.getType() == Float.class
                || field.getType() == double.class || field.getType() == Double.class
                || field.getType() == boolean.class || field.getType() == Boolean.class
                || field.getType() == String.class;
    }

    public static boolean isIntType(Field field) {
        if (field == null) return false;
        return field.getType() == int.class || field.getType() == Integer.class;
    }

    public static boolean isFinal(Field field) {
        if (field == null) return false;
        return Modifier.isFinal(field.getModifiers());
    }

    public static boolean isStatic(Field field) {
        if (field == null) return false;
        return Modifier.isStatic(field.getModifiers());
    }

    public static Type getType(Class<?> cls, int index) {
        // Reads the type arguments of cls's direct superclass: for class Foo extends Base<String,
        // Integer>, index 1 gives Integer.class. A superclass without type arguments makes the
        // cast throw ClassCastException, and an index past the last argument throws
        // ArrayIndexOutOfBoundsException.
        Type genType = cls.getGenericSuperclass();
        ParameterizedType type = (ParameterizedType) genType;
        return type.getActualTypeArguments()[index];
    }
}
