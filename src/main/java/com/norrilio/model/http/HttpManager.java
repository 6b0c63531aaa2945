/*
 * Contract for HTTP calls, either async through an OnApiCallback or sync returning the response
 * parsed into a Class or Type.
 */
package com.norrilio.model.http;

import com.norrilio.exception.MException;

import java.lang.reflect.Type;

public interface HttpManager {
    <T> void request(final Request request, final OnApiCallback<T> callback);

    <T> T requestSync(Request request, Class<T> clazz) throws MException;

    <T> T requestSync(Request request, Type type) throws MException;
}
