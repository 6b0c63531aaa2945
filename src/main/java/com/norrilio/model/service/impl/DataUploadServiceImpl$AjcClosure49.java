/*
 * Lets AspectJ around advice resume
 * updateUploadValueAddedServicePayResultReceiveList_aroundBody48. run ignores its own argument and
 * passes state slots 0, 1 and 2 as the service, the List and the JoinPoint. It then returns null.
 */
package com.norrilio.model.service.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataUploadServiceImpl$AjcClosure49 extends AroundClosure
{

    public DataUploadServiceImpl$AjcClosure49(Object args[])
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object closureState[] = (Object[])state;
        DataUploadServiceImpl.updateUploadValueAddedServicePayResultReceiveList_aroundBody48((DataUploadServiceImpl)closureState[0], (List)closureState[1], (JoinPoint)closureState[2]);
        return null;
    }
}
