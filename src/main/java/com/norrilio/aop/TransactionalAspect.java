/*
 * Runs each method annotated with Transactional inside a database transaction through DbUtils:
 * begin, run the method, mark success, then end in a finally block. Any Throwable from the method
 * is printed and rethrown as an MException that keeps only its message.
 */
package com.norrilio.aop;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 事务，在切点切入执行相关的数据库事务
 */
@Aspect
public class TransactionalAspect {
    private static final TransactionalAspect mInstance = new TransactionalAspect();

    public static TransactionalAspect aspectOf() {
        return mInstance;
    }

    private static final String TRANSACTIONAL = "execution(@com.norrilio.aop.annotation.Transactional * *(..))";

    @Pointcut(TRANSACTIONAL)
    public void transactional() {
    }


    @Around(value = "transactional()")
    public Object aroundTransactional(ProceedingJoinPoint joinPoint) throws MException {
        try {
            DbUtils.beginTransaction();
            Object resultValue = joinPoint.proceed();
            // Reached only when proceed returns without throwing, so a failed method is never
            // marked successful before the transaction ends.
            DbUtils.setTransactionSuccessful();
            return resultValue;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new MException(throwable.getMessage());
        } finally {
            try {
                // Runs whether the method succeeded or threw.
                DbUtils.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                throw new MException(e.getMessage());
            }
        }
    }



}
