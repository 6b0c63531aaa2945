/*
 * Handles shift handover: it starts a shift and returns the data to print, and adjusts the spare
 * cash received or reserved. It can also print or reprint a shift record by bill id. Every call
 * goes directly to the shift service.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IShiftController;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IShiftService;
import com.norrilio.model.service.template.entity.PrintShiftVo;

public class ShiftControllerImpl implements IShiftController {

    @Autowired
    private IShiftService mShiftService;

    @Override
    public PrintShiftVo startShift(ShiftData shiftVo) throws MException {
        // The interface's startShift maps onto the service's shift method, and its PrintShiftVo
        // result is returned unchanged.
        return mShiftService.shift(shiftVo);
    }

    @Override
    public void changeReceiveSpareCash(double spareCash) throws MException {
        mShiftService.changeReceiveSpareCash(spareCash);
    }

    @Override
    public void changeReserveSpareCash(double spareCash) throws MException {
        mShiftService.changeReserveSpareCash(spareCash);
    }

    @Override
    public PrintShiftVo startPrint(String billId, Boolean isReprint, Boolean isPrintAll) throws MException {
        // isReprint and isPrintAll are Boolean objects, passed through without unboxing, so null
        // values reach the service as they are.
        return mShiftService.startPrint(billId, isReprint, isPrintAll);
    }
}
