/*
 * Builds the send-bill print template from bp.bill and the filtered items and stores it in
 * bp.printBill. For add-menu sends with a non-null template, it also saves that template as JSON
 * in a new StorePrintTicket row tied to the bill.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrintTicket;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;

/**
 * 生成上菜template
 */
public class SendBillTemplateBuildHandler implements IHandler<BillParam> {

    public SendBillTemplateBuildHandler() {
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        // bp.bill must already be set, and it is changed in place here rather than copied.
        BillVo bill = bp.bill;
        // This uses bp.realBillItemList, the filtered list, not the full request list.
        bill.billItemList = bp.realBillItemList;
        // 获得上菜模版
        bp.printBill = PrintTemplateBuilder.buildSendBill(bill, bp.user, bp.isAddMenu, bp.devId);
        // 暂存上菜记录
        if (bp.isAddMenu && bp.printBill != null) {
            // The ticket gets a fresh id, the SEND_BILL print type, the bill id and the current
            // time.
            StorePrintTicket storePrintTicket = new StorePrintTicket();
            storePrintTicket.printCode = IdUtils.newId();
            storePrintTicket.printType = PrintTypeEnum.SEND_BILL.getId();
            storePrintTicket.billId = bill.BillID;
            storePrintTicket.billDetailJson = JsonUtils.to(bp.printBill);
            storePrintTicket.createTime = TimeUtils.nowDateTime();
            DbUtils.insert(storePrintTicket);
        }
        return bp;
    }
}
