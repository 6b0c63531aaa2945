/*
 * Prints the slips for the confirmed takeout order in param.storeTakeoutOrder, which an earlier
 * handler such as ConfirmOrderHandler must already have set. It reads the order items and builds a
 * front slip, a pass slip and part slips. It then hands one runnable to XUtils.task() that prints
 * them in that order.
 */
package com.norrilio.model.service.chain.takeout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTakeoutOrderItemDao;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class ConfirmOrderPrintHandler implements IHandler<TakeoutParam> {

    @Autowired
    private IStoreTakeoutOrderItemDao mStoreTakeoutOrderItemDao;

    @Override
    public TakeoutParam handleRequest(TakeoutParam param) throws MException {
        StoreTakeoutOrder order = param.storeTakeoutOrder;
        List<StoreTakeoutOrderItem> orderItemList = mStoreTakeoutOrderItemDao.getStoreTakeoutOrderItemListByTakeoutOrderId(order.takeoutOrderId);
        final PrintBillVo printTakeoutOrder = PrintTemplateBuilder.buildPrintTakeoutOrder(order, orderItemList);
        final PrintBillVo printPassTakeoutOrder = PrintTemplateBuilder.buildPrintPassTakeoutOrder(order, orderItemList);
        // The false flag is the one difference from CancelOrderPrintHandler, which builds part
        // slips with true.
        final List<PrintBillVo> printPartTakeoutOrderList = PrintTemplateBuilder.buildPrintPartTakeoutOrder(order, orderItemList, false);
        // All slips are built before the task, so the runnable only prints and does no item
        // lookup.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintFrontOrder(printTakeoutOrder);
                startPrintPassOrder(printPassTakeoutOrder);
                startPrintPartOrder(printPartTakeoutOrderList);
            }
        });
        return param;
    }

    private void startPrintFrontOrder(PrintBillVo printBillVo) {
        // A null slip from the builder is skipped without printing.
        if (printBillVo == null) {
            return;
        }
        // Exceptions are caught per print here and in the other two methods, so a failed front
        // slip does not stop the pass and part slips.
        try {
            PrintTemplateFactory.newFrontTakeoutTemplate(printBillVo).print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPrintPassOrder(PrintBillVo printBillVo) {
        if (printBillVo == null) {
            return;
        }
        try {
            PrintTemplateFactory.newPassTakeoutTemplate(printBillVo).print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPrintPartOrder(List<PrintBillVo> printPartTakeoutOrderList) {
        if (CheckUtils.isEmpty(printPartTakeoutOrderList)) {
            return;
        }
        for (PrintBillVo printBillVo : printPartTakeoutOrderList) {
            // Each part slip has its own try, so one failure does not stop the rest of the list.
            try {
                PrintTemplateFactory.newPartTakeoutTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
