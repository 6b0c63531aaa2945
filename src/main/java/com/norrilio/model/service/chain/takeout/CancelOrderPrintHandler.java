/*
 * Prints cancellation slips for the takeout order in param.storeTakeoutOrder. A handler that sets
 * that field, such as CancelOrderHandler, must run first, or the deliverStatus read fails on a
 * null order. Orders with deliverStatus 4 or higher get no slips.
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

public class CancelOrderPrintHandler implements IHandler<TakeoutParam> {

    @Autowired
    private IStoreTakeoutOrderItemDao mStoreTakeoutOrderItemDao;

    @Override
    public TakeoutParam handleRequest(TakeoutParam param) throws MException {
        StoreTakeoutOrder order = param.storeTakeoutOrder;
        if (order.deliverStatus >= 4) {
            return param;
        }
        // Items are read and slips built here, before the work is handed to XUtils.task(); the
        // runnable only prints the prepared list.
        List<StoreTakeoutOrderItem> orderItemList = mStoreTakeoutOrderItemDao.getStoreTakeoutOrderItemListByTakeoutOrderId(order.takeoutOrderId);
        final List<PrintBillVo> printPartTakeoutOrderList = PrintTemplateBuilder.buildPrintPartTakeoutOrder(order, orderItemList, true);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintPartOrder(printPartTakeoutOrderList);
            }
        });
        return param;
    }

    private void startPrintPartOrder(List<PrintBillVo> printPartTakeoutOrderList) {
        // A null or empty list from the builder means there is nothing to print.
        if (CheckUtils.isEmpty(printPartTakeoutOrderList)) {
            return;
        }
        for (PrintBillVo temp : printPartTakeoutOrderList) {
            // Each slip prints in its own try, so a failing slip is logged and the rest still
            // print.
            try {
                PrintTemplateFactory.newPartTakeoutTemplate(temp).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
