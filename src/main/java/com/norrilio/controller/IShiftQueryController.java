/*
 * Declares one no-argument query, bound to ShiftQueryControllerImpl, that returns the ShiftData
 * type IShiftController.startShift takes.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.controller.impl.ShiftQueryControllerImpl;
import com.norrilio.exception.MException;

@Controller(ShiftQueryControllerImpl.class)
public interface IShiftQueryController {

    ShiftData queryShiftData() throws MException;
}
