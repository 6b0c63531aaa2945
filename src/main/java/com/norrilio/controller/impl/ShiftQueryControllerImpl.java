/*
 * Reads the current shift's data only after the shift service confirms a shift is on. It combines
 * two services in a fixed order.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IShiftQueryController;
import com.norrilio.controller.entity.ShiftData;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IShiftQueryService;
import com.norrilio.model.service.IShiftService;

public class ShiftQueryControllerImpl implements IShiftQueryController {

    @Autowired
    private IShiftQueryService mShiftQueryService;
    @Autowired
    private IShiftService mShiftService;

    @Override
    public ShiftData queryShiftData() throws MException {
        // Must run before the query. If it throws MException, queryShiftData is never called and
        // the exception reaches the caller.
        mShiftService.checkShiftOn();
        return mShiftQueryService.queryShiftData();
    }
}
