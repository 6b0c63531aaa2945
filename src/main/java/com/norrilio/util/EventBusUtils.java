/*
 * Thin wrappers around the default EventBus that print and swallow any exception. Callers
 * therefore never see errors such as the one EventBus raises when an object is registered twice or
 * has no subscriber methods.
 */
package com.norrilio.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    /**
     *启动事件监听
     * @param object 监听对象
     */
    public static void register(Object object){
        try{
            EventBus.getDefault().register(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *关闭事件监听
     * @param object 监听对象
     */
    public static void unregister(Object object){
        try{
            EventBus.getDefault().unregister(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *发送事件
     * @param object 事件数据
     */
    public static void post(Object object){
        try{
            EventBus.getDefault().post(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
