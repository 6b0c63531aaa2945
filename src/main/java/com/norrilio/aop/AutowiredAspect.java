/*
 * Fills @Autowired fields just before a matched constructor body runs, using one shared instance
 * per implementation class. beforeConstructor collects the fields of the object's class and its
 * superclasses, caching them in mFieldMap. For each field that is still empty, it asks
 * getImplementation, which reads the field type's annotation and creates the implementation
 * through its no-argument constructor. Creating that implementation runs this advice again for the
 * new object, so injection recurses on one thread. mCreatingSet and the early put into
 * mInstanceMap break cycles, and the lock on mInstanceMap is reentrant, so the recursion never
 * blocks itself.
 */
package com.norrilio.aop;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Controller;
import com.norrilio.aop.annotation.Presenter;
import com.norrilio.aop.annotation.Repository;
import com.norrilio.aop.annotation.Service;
import com.norrilio.aop.annotation.View;
import com.norrilio.cache.StoreCache;
import com.norrilio.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 依赖注入，构造时给 @Autowired 字段注入实现类，每个实现类只创建一个实例
 */
@Aspect
public class AutowiredAspect {
    /**
     * The constructors of the classes that declare @Autowired fields (HandWovenDeclaration marks
     * them @Autowired); a subclass is filled by its superclass's constructor. Hand-woven classes
     * call beforeConstructor themselves. The declare @type misses generic classes
     * (StockCheckoutHandler<T>, AbsUploadTask<T>), so the chain handlers and upload tasks are named
     * here as well.
     */
    private static final String CONSTRUCTOR_EXECUTION = "execution(com.norrilio..*.new(..))" +
            " && (within(@com.norrilio.aop.annotation.Autowired *) || within(com.norrilio.model.service.chain.IHandler+)" +
            " || within(com.norrilio.controller.manager.data.upload.AbsUploadTask+))" +
            " && !within(com.norrilio.aop..*)" +
            " && !within(@com.norrilio.aop.annotation.HandWoven *)";

    /**
     * aspectOf hands out this one instance. LoginPrivilegeAspect uses it to call getImplementation
     * directly.
     */
    private static final AutowiredAspect mInstance = new AutowiredAspect();

    /**
     * 实现类 -> 单例
     */
    private static final Map<Class, Object> mInstanceMap = new HashMap<>();

    /**
     * Implementation classes whose constructor is running. An instance of one of them is put into
     * mInstanceMap before its own fields are filled, so services that inject each other get the
     * same objects instead of creating each other without end.
     */
    private static final Set<Class> mCreatingSet = new HashSet<>();

    /**
     * 类 -> 该类及其父类的 @Autowired 字段
     */
    private static final Map<Class, List<Field>> mFieldMap = new ConcurrentHashMap<>();

    public static AutowiredAspect aspectOf() {
        return mInstance;
    }

    @Pointcut(CONSTRUCTOR_EXECUTION)
    public void constructor() {
    }

    @Before(value = "constructor()")
    public void beforeConstructor(JoinPoint joinPoint) {
        Object self = joinPoint.getThis();
        if (self == null) {
            return;
        }
        Class selfClass = self.getClass();
        List<Field> fields = getAutowiredFields(selfClass);
        if (fields.isEmpty()) {
            return;
        }

        synchronized (mInstanceMap) {
            // Only an object being built by getImplementation is registered early. A class
            // constructed with new elsewhere never enters the map. Take A and B that inject each
            // other. Building A registers A here, then asks for B. Building B registers B and
            // receives the half-built A from the map, so each is created once.
            if (mCreatingSet.contains(selfClass) && !mInstanceMap.containsKey(selfClass)) {
                mInstanceMap.put(selfClass, self);
            }

            for (Field field : fields) {
                try {
                    // A base class that is woven by hand has already filled the field, so a
                    // second call leaves it as it is.
                    if (field.get(self) != null) {
                        continue;
                    }
                    // Creating the value may run this advice for the new object on the same
                    // thread, and it reenters this synchronized block.
                    Object value = getImplementation(field.getType());
                    if (value == null) {
                        LogUtils.e("Autowired no implementation: " + selfClass.getName() + "." + field.getName());
                        continue;
                    }
                    field.set(self, value);
                } catch (Exception e) {
                    // A failure on one field is printed, and the other fields are still filled.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取得接口对应的实现类单例，没有注解的类型返回 null
     */
    public Object getImplementation(Class type) throws Exception {
        Class implClass = getImplementationClass(type);
        if (implClass == null) {
            return null;
        }

        synchronized (mInstanceMap) {
            Object instance = mInstanceMap.get(implClass);
            if (instance != null) {
                return instance;
            }

            mCreatingSet.add(implClass);
            try {
                // Needs a no-argument constructor, which may be private. A missing one or a
                // throwing one raises an exception that beforeConstructor prints for that field,
                // leaving it null.
                Constructor constructor = implClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } finally {
                // Removed even on failure, so a later attempt starts from a clean state.
                mCreatingSet.remove(implClass);
            }

            // The constructor may already have put this very instance into the map.
            Object cached = mInstanceMap.get(implClass);
            if (cached != null) {
                return cached;
            }
            mInstanceMap.put(implClass, instance);
            return instance;
        }
    }

    /**
     * The annotation on the field's type names the implementation. On a vice cashier a service
     * with a proxy is served by the proxy, which forwards the calls to the main cashier.
     */
    private Class getImplementationClass(Class type) {
        // The annotations are tested in a fixed sequence, and a type carrying several of them gets
        // the first match.
        Service service = (Service) type.getAnnotation(Service.class);
        if (service != null) {
            // A proxy() equal to DefaultObject means no proxy exists. The main-device flag is read
            // on every lookup, so the same field type can resolve to either class, and each class
            // keeps its own instance.
            if (service.proxy() != DefaultObject.class && !StoreCache.isMainDevice()) {
                return service.proxy();
            }
            return service.value();
        }

        Repository repository = (Repository) type.getAnnotation(Repository.class);
        if (repository != null) {
            return repository.value();
        }

        Controller controller = (Controller) type.getAnnotation(Controller.class);
        if (controller != null) {
            return controller.value();
        }

        Presenter presenter = (Presenter) type.getAnnotation(Presenter.class);
        if (presenter != null) {
            return presenter.value();
        }

        View view = (View) type.getAnnotation(View.class);
        if (view != null) {
            return view.value();
        }

        return null;
    }

    private List<Field> getAutowiredFields(Class selfClass) {
        // mFieldMap is concurrent because this runs outside the lock. Two threads may build the
        // same list, and whichever put comes last wins with equal content.
        List<Field> fields = mFieldMap.get(selfClass);
        if (fields != null) {
            return fields;
        }

        fields = new ArrayList<>();
        // Walks up to the framework classes, so fields declared in base classes are filled too.
        for (Class clazz = selfClass; clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
            Field[] declaredFields;
            try {
                declaredFields = clazz.getDeclaredFields();
            } catch (LinkageError e) {
                // A field type that cannot be loaded here hides this class's fields, and the
                // object is still built.
                e.printStackTrace();
                continue;
            }
            for (Field field : declaredFields) {
                // Only instance fields are collected. Static @Autowired fields are never filled
                // here.
                if (field.isAnnotationPresent(Autowired.class) && !Modifier.isStatic(field.getModifiers())) {
                    // Made accessible once, when the list is cached, so private fields can be read
                    // and set on every later construction.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        mFieldMap.put(selfClass, fields);
        return fields;
    }

    private boolean isFrameworkClass(Class clazz) {
        String name = clazz.getName();
        // Stops at the first superclass in java. or android., so the walk ends there. A class in
        // androidx. still counts as app code, because "androidx." does not start with "android.".
        return name.startsWith("java.") || name.startsWith("android.");
    }

}
