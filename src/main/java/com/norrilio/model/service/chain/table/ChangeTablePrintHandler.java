/*
 * Prints the result of a table change. It reloads the moved bill's items from the database, maps
 * them with the bill into a BillVo, and stores a change-bill print model on param.printBill. It
 * also builds change-table slips from the old and new bill and prints them on a background task
 * with the pass-bill template, returning without waiting.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.XUtils;

import java.util.List;

public class ChangeTablePrintHandler implements IHandler<TableParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public TableParam handleRequest(TableParam param) throws MException {
        BillVo billVo = MappingUtils.mapping(param.bill, BillVo.class);
        // Items are read by param.bill.BillID, which ChangeTableHandler set to the source bill's
        // id, so these are the items the bill already had.
        billVo.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(param.bill.BillID));

        param.printBill = PrintTemplateBuilder.buildChangeBill(param.fromBill,
                billVo, param.user, param.devId);

        final List<PrintBillVo> printBillVoList = PrintTemplateBuilder.buildChangeTableBill(param.fromBill,
                billVo, param.user);

        //执行换台打印
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                startPrintChangeTableBill(printBillVoList);
            }
        });
        return param;
    }

    private void startPrintChangeTableBill(List<PrintBillVo> printBillVoList) {
        //执行换台打印
        if (CheckUtils.isEmpty(printBillVoList)) {
            return;
        }
        // Each slip prints on its own; an exception is logged and the loop goes on to the next
        // slip.
        for (PrintBillVo printBillVo : printBillVoList) {
            try {
                PrintTemplateFactory.newPassBillTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
