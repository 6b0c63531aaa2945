/*
 * Prints the tickets for a join, reading the source bill, target bill and user that
 * JoinTableHandler left on TableParam. The join bill is built synchronously into param.printBill,
 * while the per-table tickets are built, flagged as join-table prints and sent to the printer on a
 * background task, so the request returns without waiting for printing.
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

public class JoinTablePrintHandler implements IHandler<TableParam>{

	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	
	@Override
	public TableParam handleRequest(TableParam param) throws MException {
		BillVo fromBill = MappingUtils.mapping(param.fromBill, BillVo.class);
		// param.fromBill must already be set, or reading its BillID throws.
		fromBill.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(param.fromBill.BillID));
		//并台单据
		param.printBill = PrintTemplateBuilder.buildJoinBill(fromBill, param.billVo, param.user, param.devId);
		//并的桌单据
		final List<PrintBillVo> printBillList = PrintTemplateBuilder.buildJoinTableBill(fromBill, param.billVo, param.user);
		if(!CheckUtils.isEmpty(printBillList)){
			for (PrintBillVo printBillVo : printBillList) {
				printBillVo.isJoinTable = true;
			}
		}
		// printBillList is final so the anonymous task can capture it; printing runs after
		// handleRequest has returned.
		XUtils.task().run(new Runnable() {
		    @Override
		    public void run() {
		    	startPrintJoinTableBill(printBillList);
		    }
		});
		return param;
	}
	
	private void startPrintJoinTableBill(List<PrintBillVo> printBillList){
        if (CheckUtils.isEmpty(printBillList)) return;
        for (PrintBillVo printBillVo : printBillList) {
            // Each ticket prints in its own try block, so one failure is logged and the rest still
            // print.
            try {
                PrintTemplateFactory.newPassBillTemplate(printBillVo).print();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
