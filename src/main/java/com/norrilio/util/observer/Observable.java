/*
 * Keeps a list of observers with no duplicates and a changed flag, both under the object's lock.
 * setChanged raises the flag. notifyObservers then clears it and calls each observer's update, but
 * those calls run outside the lock.
 */
package com.norrilio.util.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者：setChanged 之后 notifyObservers 按添加顺序通知每个观察者，通知后清除变化标记
 */
public class Observable<T> {

    private final List<Observer<T>> mObservers = new ArrayList<>();
    private boolean mChanged;

    /**
     * 添加观察者，同一个对象只加一次
     */
    public synchronized void addObserver(Observer<T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    protected synchronized void setChanged() {
        mChanged = true;
    }

    public void notifyObservers(T data) {
        List<Observer<T>> observers;
        synchronized (this) {
            if (!mChanged) {
                return;
            }
            mChanged = false;
            // The copy is made under the lock, so an observer added during delivery, even from
            // inside update, causes no ConcurrentModificationException. It is not called in this
            // round.
            observers = new ArrayList<>(mObservers);
        }
        for (Observer<T> observer : observers) {
            observer.update(this, data);
        }
    }
}
