/*
 * Declares shift handling: shift turns ShiftData into a PrintShiftVo, checkShiftOn returns a
 * StoreShift, two calls change spare cash amounts by a double, and startPrint builds a
 * PrintShiftVo for a shift id.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.service.impl.ShiftServiceImpl;
import com.norrilio.model.service.template.entity.PrintShiftVo;

@Service(value = ShiftServiceImpl.class)
public interface IShiftService {

	 PrintShiftVo shift(ShiftData shiftData) throws MException;
	 
	 StoreShift checkShiftOn() throws MException;
	 
	 void changeReserveSpareCash(double value) throws MException;
	 
	 void changeReceiveSpareCash(double value) throws MException;

	 /**
	  * isHistory and isChangePrint are boxed Boolean, so null is a legal argument.
	  */
	 PrintShiftVo startPrint(String storeShiftID, Boolean isHistory, Boolean isChangePrint) throws MException;
}
