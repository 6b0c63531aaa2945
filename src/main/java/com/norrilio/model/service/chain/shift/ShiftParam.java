package com.norrilio.model.service.chain.shift;

import com.norrilio.controller.entity.ShiftData;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.service.template.entity.PrintShiftVo;

import java.util.List;

/**
 * Data shared between the shift handlers. data holds the user's handover input, and shift is the
 * record being closed. ShiftHandler fills shiftPaymentList and, when the print options are set,
 * billList, billItemList and backGoodsBillItemList. ShiftFrontPrintHandler reads those lists and
 * stores the built ticket in printShift.
 */
public class ShiftParam {
    public ShiftData data;
    public StoreShift shift;
    public List<StoreShiftPayment> shiftPaymentList;
    public List<StoreBill> billList;
    public List<StoreBillItem> billItemList;
    public List<StoreBillItem> backGoodsBillItemList;
    public PrintShiftVo printShift;
}
