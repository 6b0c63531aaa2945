/*
 * Callback that receives the observed object and a typed data value.
 */
package com.norrilio.util.observer;

public interface Observer<T> {
    // 当被观察者的状态数据发生变化时该方法调用
    void update(Observable observable, T data);
}
