/*
 * Wraps the vendor device SDK behind one eager singleton so the app can drive the LED customer
 * display, cash drawer, receipt printer and weight scale, and does nothing unless
 * SystemUtils.isPES1250() is true. init must run first: it starts the SDK, reads the port settings
 * from /system/build.prop, then builds the drawer, display and scale from those ports. Display
 * calls run on an XUtils background task and rebuild the display after any failure. Scale calls
 * delegate to WeightScale, where open starts the reading loop, start attaches a listener, stop
 * detaches it and close releases the port.
 */
package com.norrilio.support.thirdpart.pes;

import android.content.Context;
import android.os.Build;

import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;
import com.minipos.device.CashDrawer;
import com.minipos.device.Printer;
import com.minipos.device.SDK;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PesManager {
    private static final PesManager mInstance = new PesManager();

    public static PesManager getInstance() {
        return mInstance;
    }

    private PesManager() {
    }

    private CashDrawer mCashDrawer;
    private WeightScale mWeightScale;

    /**
     * Any Throwable is caught here, so a failure partway leaves later devices null; every public
     * method checks for null and returns quietly instead of failing.
     */
    public void init(Context context) {
        if (!isSupport()) {
            return;
        }
        try {
            SDK.init(context);
            // Must come before initLedDisplay and initWeightScale, which read the port fields it
            // sets; if build.prop cannot be opened, the ports stay null.
            loadLedSystemProperties();
            mCashDrawer = CashDrawer.newInstance();
            initLedDisplay();
            ledClear();
            initWeightScale();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect before init has created the scale, because the flag is only forwarded to an
     * existing WeightScale.
     */
    public void setStableModel(boolean isStableModel) {
        if (mWeightScale != null) {
            mWeightScale.setStableModel(isStableModel);
        }
    }

    private static boolean isSupport() {
        return SystemUtils.isPES1250();  //PES系列
    }

    //region wengts scale ===============================================================================

    private void initWeightScale() {
        // Only stores the serial configuration; the port is not opened until openWeightScale runs.
        mWeightScale = new WeightScale(mScalePort);
    }

    //endregion


    //region LED Display ===============================================================================

    private LedCustomerDisplay mLedCustomerDisplay;

    /**
     * Closing the previous display before building a new one lets the LED methods call this
     * repeatedly as a retry without leaving an old port open.
     */
    private void initLedDisplay() {
        if (mLedCustomerDisplay != null) {
            mLedCustomerDisplay.close();
        }
        try {
            mLedCustomerDisplay = new LedCustomerDisplay(mLedPort);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // region: SystemProperties  ===============================================================================

    private String mScalePort;
    private String mLedPort;
    private String mCustDspType;

    private Properties loadLedSystemProperties() {
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream("/system/build.prop");
            prop.load(fis);

            // getProperty defaults apply only when a key is missing, e.g. no ro.escale.port gives
            // /dev/ttyS9.
            mCustDspType = prop.getProperty("ro.customerdisplay.type", "lcd");
            mLedPort = prop.getProperty("ro.customerdisplay.port", "/dev/ttyACM0");
            mScalePort = prop.getProperty("ro.escale.port", "/dev/ttyS9");
            // When ro.posin.version equals exactly this value, the scale port is forced to
            // /dev/ttyS3, overriding whatever ro.escale.port gave.
            if ("23083003".equals(prop.getProperty("ro.posin.version", ""))) {
                mScalePort = "/dev/ttyS3";
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even when load throws.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        LogUtils.d("mScalePort:" + mScalePort + "  mLedPort:" + mLedPort + "  mCustDspType:" + mCustDspType);
        return prop;
    }

    // endregion


    public void ledClear() {
        // The null check runs on the caller's thread, but the clear runs later on a background
        // task; if it throws, the display is rebuilt so the next call can work.
        if (!isSupport() || mLedCustomerDisplay == null) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mLedCustomerDisplay.clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                    initLedDisplay();
                }
            }
        });
    }

    /**
     * The text is passed unchanged to the display, and the caller gets no result or error because
     * the work is queued.
     */
    public void ledDisplay(String text) {
        if (!isSupport() || mLedCustomerDisplay == null) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mLedCustomerDisplay.display(text);
                } catch (Throwable e) {
                    e.printStackTrace();
                    initLedDisplay();
                }
            }
        });
    }

    /**
     * Same queue-and-rebuild pattern as ledDisplay; formatting of the price string is left to the
     * caller.
     */
    public void ledDisplayPrice(final String price) {
        if (!isSupport() || mLedCustomerDisplay == null) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mLedCustomerDisplay.displayPrice(price);
                } catch (Throwable e) {
                    e.printStackTrace();
                    initLedDisplay();
                }
            }
        });
    }

    /**
     * Like the other LED methods, a failure here is only logged and triggers a display rebuild.
     */
    public void ledDisplayTotal(final String total) {
        if (!isSupport() || mLedCustomerDisplay == null) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mLedCustomerDisplay.displayTotal(total);
                } catch (Throwable e) {
                    e.printStackTrace();
                    initLedDisplay();
                }
            }
        });
    }

    /**
     * Payment text goes to its own display slot through displayPayment, with the same error
     * handling as the other LED methods.
     */
    public void ledDisplayPayment(final String payment) {
        if (!isSupport() || mLedCustomerDisplay == null) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mLedCustomerDisplay.displayPayment(payment);
                } catch (Throwable e) {
                    e.printStackTrace();
                    initLedDisplay();
                }
            }
        });
    }

    /**
     * Change amount goes to displayChange, with the same error handling as the other LED methods.
     */
    public void ledDisplayChange(final String change) {
        if (!isSupport() || mLedCustomerDisplay == null) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    mLedCustomerDisplay.displayChange(change);
                } catch (Throwable e) {
                    e.printStackTrace();
                    initLedDisplay();
                }
            }
        });
    }

    //endregion

    //region 弹钱箱 钱箱  ===============================================================================

    public void openCash() {
        if (!isSupport()) {
            return;
        }
        // This model sends the drawer kick through the printer instead of the CashDrawer, and
        // returns before the mCashDrawer check, so it works even when that field is null.
        if (Build.MODEL.equals("PES1550")) {
            // ESC p: kick the cash drawer through the printer
            byte[] printerBuf = new byte[5];
            printerBuf[0] = 0x1B;
            printerBuf[1] = 0x70;
            printerBuf[2] = 0x00;
            printerBuf[3] = 0x40;
            printerBuf[4] = 0x50;
            print(printerBuf);
            return;
        }
        if (mCashDrawer == null) {
            return;
        }
        // Other models kick the drawer through CashDrawer pin 2.
        mCashDrawer.kickOutPin2(100);
    }

    //endregion

    //region 热敏打印

    public void print(byte[] data) {
        if (!isSupport()) {
            return;
        }
        // A new Printer is opened for every call and closed in finally; errors are only printed,
        // so the caller cannot tell whether data was written.
        Printer printer = null;
        try {
            printer = Printer.newInstance();
            printer.getOutputStream().write(data);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (printer != null) {
                printer.close();
            }
        }
    }

    //endregion

    //region 电子称 weight scales  ===============================================================================

    public void openWeightScaleAsync() {
        // Runs the port open on a background task so the caller's thread is not blocked.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                openWeightScale();
            }
        });
    }

    public void openWeightScale() {
        if (!isSupport() || mWeightScale == null) {
            return;
        }
        // Opens without a listener, so no weights are delivered until startWeightScale attaches
        // one.
        mWeightScale.open();
    }

    public void closeWeightScaleAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                closeWeightScale();
            }
        });
    }

    public void closeWeightScale() {
        if (!isSupport() || mWeightScale == null) {
            return;
        }
        mWeightScale.close();
    }

    /**
     * Resets the stored weights to 0 and sets the listener that will receive readings.
     */
    public void startWeightScale(OnReadWeightListener listener) {
        if (!isSupport() || mWeightScale == null) {
            return;
        }
        mWeightScale.start(listener);
    }

    public void stopWeightScale() {
        if (!isSupport() || mWeightScale == null) {
            return;
        }
        // Only detaches the listener; the port and the reading loop keep running until
        // closeWeightScale.
        mWeightScale.stop(false);
    }

    //endregion


}
