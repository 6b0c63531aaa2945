/*
 * Carries out the same booking operations as the local service, but by sending each call to the
 * matching ServerApi request instead of running handler chains. Every method checks the returned
 * Result with ResultHelper.isFailed and turns a failure into an MException built from that Result.
 * On success it returns nothing. No argument checks, upload notices or table-change events happen
 * here. Construction still goes through AutowiredAspect.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.ITableBookService;
import com.norrilio.model.servlet.ServerApi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableBookServiceImplProxy implements ITableBookService {
    private static JoinPoint.StaticPart sConstructorPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("TableBookServiceImplProxy.java", TableBookServiceImplProxy.class);
        // Only the constructor gets a join point; none of these methods is monitored.
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableBookServiceImplProxy", "", "", ""),
                12);
    }

    public TableBookServiceImplProxy() {
        // Hands the new instance to AutowiredAspect.beforeConstructor, as the local implementation
        // does.
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void addBook(TableBookVo tableBook, String UserId) throws MException {
        // The arguments are sent without a local null check, so any validation depends on the
        // server's Result.
        Result result = ServerApi.addBook(tableBook, UserId);
        if (ResultHelper.isFailed(result))
            throw MExceptionBuilder.buildException(result);
    }

    @Override
    public void updateBook(TableBookVo tableBook, String UserId) throws MException {
        Result result = ServerApi.updateBook(tableBook, UserId);
        if (ResultHelper.isFailed(result))
            throw MExceptionBuilder.buildException(result);
    }

    @Override
    public void cancelBook(String BookID, String UserId) throws MException {
        // Unlike the local cancelBook, this path does not check BookID or UserId before the
        // request.
        Result result = ServerApi.cancelBook(BookID, UserId);
        if (ResultHelper.isFailed(result))
            throw MExceptionBuilder.buildException(result);
    }

    @Override
    public void updateMenu(UpdateMenuVo updateMenuVo) throws MException {
        // The whole menu request object is sent, rather than being mapped into a TableBookParam.
        Result result = ServerApi.updateMenu(updateMenuVo);
        if (ResultHelper.isFailed(result))
            throw MExceptionBuilder.buildException(result);
    }

    @Override
    public void notifyKitchen(String BookID, String UserID) throws MException {
        // The kitchen notification is reported only through the Result, and nothing is printed or
        // posted locally.
        Result result = ServerApi.notifyKitchen(BookID, UserID);
        if (ResultHelper.isFailed(result))
            throw MExceptionBuilder.buildException(result);
    }
}
