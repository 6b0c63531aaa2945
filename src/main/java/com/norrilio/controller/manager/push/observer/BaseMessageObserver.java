/*
 * Filters pushed messages for subclasses: update(Observable, MessagePush) drops null messages,
 * messages whose handlerType differs from the type given to the constructor, and messages this
 * device sent itself, then calls the abstract update(MessagePush).
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.observer.Observable;
import com.norrilio.util.observer.Observer;

public abstract class BaseMessageObserver implements Observer<MessagePush> {

    private String mMessageType;

    public BaseMessageObserver(String messageType) {
        mMessageType=messageType;
    }

    /**
     * True only when srcDevCode differs from DeviceUtils.devId, so a device ignores its own
     * pushes; subclasses may override it.
     */
    public boolean canUpdate(MessagePush messagePush){
        return !CheckUtils.isEquals(messagePush.srcDevCode, DeviceUtils.devId);
    }

    @Override
    public void update(Observable subject, MessagePush arg) {
        if(arg==null){
            return;
        }
        if(!CheckUtils.isEquals(mMessageType,arg.handlerType)){
            return;
        }
        if(!canUpdate(arg)){
            return;
        }
        update(arg);
    }

    public abstract void update(MessagePush arg);
}
