/*
 * Prints the kitchen documents for a bill produced by the copy handler. It maps the TableParam's
 * bill, items and user into a BillVo. It builds pass bills with the argument 0 and part bills
 * through the two-argument builder overload. Both lists are printed on a background task. The
 * param comes back unchanged, and a failed print is only logged so the remaining documents
 * continue.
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

public class CopyTableKitchenPrintHandler implements IHandler<TableParam> {

    /**
     * Join point for constructor execution, created once and given to AutowiredAspect by each new
     * instance.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("CopyTableKitchenPrintHandler.java", CopyTableKitchenPrintHandler.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.chain.table.CopyTableKitchenPrintHandler", "",
                "", ""), 21);
    }

    public CopyTableKitchenPrintHandler() {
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
        // Both lists are final so the anonymous Runnable below can capture them.
        final List<PrintBillVo> passPrintBillList = PrintTemplateBuilder
                .buildPassBill(printMainBill, param.user, 0);

        final List<PrintBillVo> partPrintBillList = PrintTemplateBuilder
                .buildPartBillItem(printMainBill, param.user);

        // handleRequest returns as soon as the task is queued, and pass bills print before part
        // bills.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintPassBillList(passPrintBillList);
                startPrintPartBillList(partPrintBillList);
            }
        });
        return param;
    }

    private void startPrintPassBillList(List<PrintBillVo> passBillList) {
        if (CheckUtils.isEmpty(passBillList)) {
            return;
        }
        for (PrintBillVo billVo : passBillList) {
            // Each document has its own try/catch, so a failed print leaves the loop running for
            // the remaining documents.
            try {
                PrintTemplateFactory.newPassBillTemplate(billVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPrintPartBillList(List<PrintBillVo> passBillList) {
        if (CheckUtils.isEmpty(passBillList)) {
            return;
        }
        for (PrintBillVo billVo : passBillList) {
            try {
                PrintTemplateFactory.newPartBillTemplate(billVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
