/*
 * Declares one query returning a ShiftData, the same type IShiftService.shift takes as input.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.ShiftQueryServiceImpl;

@Service(value = ShiftQueryServiceImpl.class)
public interface IShiftQueryService {

    ShiftData queryShiftData() throws MException;
}
