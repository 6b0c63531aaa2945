/*
 * Prints the documents for a cleaned table from the bill, items and user found on the TableParam.
 * It maps them into a BillVo and builds pass-bill and part-bill print lists, passing 5 to both
 * builders. Both lists are then handed to one background task. handleRequest returns without
 * waiting for printing. A failed document is only logged, so the rest still print.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.XUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CleanTablePrintHandler implements IHandler<TableParam> {

    /**
     * Constructor join point description, built once per class and passed to AutowiredAspect on
     * each construction.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("CleanTablePrintHandler.java", CleanTablePrintHandler.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.chain.table.CleanTablePrintHandler", "", "",
                ""), 21);
    }

    public CleanTablePrintHandler() {
        // 交给 AutowiredAspect 处理构造
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public TableParam handleRequest(TableParam param) throws MException {
        BillVo printMainBill = MappingUtils.mapping(param.bill, BillVo.class);
        printMainBill.billItemList = param.billItemList;
        // brandCode is filled with the TableID copied from the bill.
        printMainBill.brandCode = printMainBill.TableID;
        // The print lists are built on the caller's thread, so builder errors still reach the
        // caller before any task starts.
        List<PrintBillVo> passPrintBillList = PrintTemplateBuilder
                .buildPassBill(printMainBill, param.user, 5);
        List<PrintBillVo> partPrintBillList = PrintTemplateBuilder
                .buildPartBillItem(printMainBill, param.user, 5);
        // Pass bills print before part bills, one after the other on the same task.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintPassBillList(passPrintBillList);
                startPrintPartBillList(partPrintBillList);
            }
        });
        return param;
    }

    private void startPrintPassBillList(List<PrintBillVo> passPrintBillList) {
        if (CheckUtils.isEmpty(passPrintBillList)) {
            return;
        }
        for (PrintBillVo vo : passPrintBillList) {
            // Each document has its own try, so one printer failure does not stop the next
            // document.
            try {
                PrintTemplateFactory.newPassBillTemplate(vo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPrintPartBillList(List<PrintBillVo> partPrintBillList) {
        if (CheckUtils.isEmpty(partPrintBillList)) {
            return;
        }
        for (PrintBillVo vo : partPrintBillList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(vo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
