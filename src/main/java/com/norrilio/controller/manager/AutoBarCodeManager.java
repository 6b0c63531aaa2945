/*
 * Singleton that returns the bar code value from the injected service as a string.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IAutoBarCodeService;

public class AutoBarCodeManager {

    private static final AutoBarCodeManager mInstance;
    static {
        mInstance = new AutoBarCodeManager();
    }

    @Autowired
    private IAutoBarCodeService mAutoBarCodeService;

    private AutoBarCodeManager() {
    }

    public static AutoBarCodeManager getInstance() {
        return mInstance;
    }

    public String getLastBarCode() {
       long maxBarCode = 0;
        try {
            // If the service throws, the exception is printed and maxBarCode keeps its initial 0,
            // so the method returns "0".
            maxBarCode = mAutoBarCodeService.getBarCode();
        } catch (MException e) {
            e.printStackTrace();
        }
        return String.valueOf(maxBarCode);
    }
}
