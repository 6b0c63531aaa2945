/*
 * One chain step: transforms a request object and returns it, or throws MException.
 */
package com.norrilio.model.service.chain;

import com.norrilio.exception.MException;

public interface IHandler<T>
{
    T handleRequest(T param) throws MException;
}
