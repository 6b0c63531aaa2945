/*
 * Keeps handlers in an ArrayList in the order they were added; addHandler returns the chain so
 * calls can be chained, and doHandler passes one value through all of them.
 */
package com.norrilio.model.service.chain;

import com.norrilio.exception.MException;

import java.util.ArrayList;
import java.util.List;

/**
 * 责任链，按加入的顺序依次执行每个处理器
 */
public class HandlerChain<T> {

    private List<IHandler<T>> mHandlerList = new ArrayList<>();

    public HandlerChain<T> addHandler(IHandler<T> handler) {
        mHandlerList.add(handler);
        return this;
    }

    /**
     * Each handler gets what the one before it returned. An MException from any handler stops the
     * chain, and the handlers after it do not run.
     */
    public T doHandler(T param) throws MException {
        // With no handlers the input comes back unchanged; a null handler added earlier throws
        // NullPointerException when it is reached.
        T result = param;
        for (IHandler<T> handler : mHandlerList) {
            result = handler.handleRequest(result);
        }
        return result;
    }

}
