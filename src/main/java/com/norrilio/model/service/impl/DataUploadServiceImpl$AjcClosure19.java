/*
 * Lets AspectJ around advice resume getUploadBillStatementDateList_aroundBody18. run ignores its
 * own argument, reads the service from state slot 0 and the JoinPoint from slot 1, and returns the
 * body's result.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataUploadServiceImpl$AjcClosure19 extends AroundClosure
{

    public DataUploadServiceImpl$AjcClosure19(Object args[])
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object closureState[] = (Object[])state;
        return DataUploadServiceImpl.getUploadBillStatementDateList_aroundBody18((DataUploadServiceImpl)closureState[0], (JoinPoint)closureState[1]);
    }
}
