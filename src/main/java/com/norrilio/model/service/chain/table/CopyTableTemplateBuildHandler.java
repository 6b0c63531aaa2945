/*
 * Builds send-bill print data for a copied bill without printing it. It maps the TableParam's bill
 * to a BillVo and attaches the item list. It then stores the result of buildSendBill, called with
 * the user, false and param.devId, in param.printBill for a later handler.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.util.MappingUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CopyTableTemplateBuildHandler implements IHandler<TableParam> {

    /**
     * Constructor join point description, built once and passed to AutowiredAspect when an
     * instance is created.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("CopyTableTemplateBuildHandler.java", CopyTableTemplateBuildHandler.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.chain.table.CopyTableTemplateBuildHandler",
                "", "", ""), 13);
    }

    public CopyTableTemplateBuildHandler() {
        // 交给 AutowiredAspect 处理构造
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public TableParam handleRequest(TableParam param) throws MException {
        // Unlike the print handlers, no brandCode is set here and nothing runs on a background
        // task, so errors from buildSendBill reach the caller.
        BillVo printKitchenBill = MappingUtils.mapping(param.bill, BillVo.class);
        printKitchenBill.billItemList = param.billItemList;
        param.printBill = PrintTemplateBuilder
                .buildSendBill(printKitchenBill, param.user, false,
                        param.devId);
        return param;
    }
}
