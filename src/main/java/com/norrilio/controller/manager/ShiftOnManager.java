/*
 * Runs the shift service's shift-on check and then signals the "KEY_SHIFT" upload; if the check
 * throws MException, the stack trace is printed and no upload is signalled.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IShiftService;

public class ShiftOnManager {

    private static final ShiftOnManager mInstance;
    static {
        mInstance = new ShiftOnManager();
    }

    private boolean mIsStart;
    @Autowired
    private IShiftService mShiftService;

    private ShiftOnManager() {

    }

    public static ShiftOnManager getInstance() {
        return mInstance;
    }

    public void start() {
        try {
            mShiftService.checkShiftOn();
            UploadObservable.getInstance().notifyUpload("KEY_SHIFT");
        } catch (MException e) {
            e.printStackTrace();
        }
    }

}
