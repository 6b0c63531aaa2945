/*
 * Declares shift handover calls bound to ShiftControllerImpl. startShift and startPrint both
 * return the PrintShiftVo that IPrintController.printShift accepts, and each of the two spare-cash
 * changes takes one double.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.controller.impl.ShiftControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.service.template.entity.PrintShiftVo;

/**
 * 交班控制器
 */
@Controller(ShiftControllerImpl.class)
public interface IShiftController {

    PrintShiftVo startShift(ShiftData shiftData) throws MException;

    PrintShiftVo startPrint(String shiftId, Boolean isPrint, Boolean isAgentPrint) throws MException;

    void changeReceiveSpareCash(double oldCash) throws MException;

    void changeReserveSpareCash(double oldCash) throws MException;
}
