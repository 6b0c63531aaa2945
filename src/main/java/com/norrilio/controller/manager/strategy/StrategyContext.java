/*
 * Runs bill item calculations through one static strategy object, which the static block sets to a
 * DefaultBillItemCalculateStrategy when the class loads. Both static methods hand the caller's
 * parameter object straight to that strategy.
 */
package com.norrilio.controller.manager.strategy;

import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateStrategy;
import com.norrilio.controller.manager.strategy.billItem.DefaultBillItemCalculateStrategy;

public class StrategyContext {

    /**
     * Every caller shares this instance, and nothing in this class reassigns it after static
     * initialization.
     */
    private static BillItemCalculateStrategy mBillItemCalculateStrategy;


    static
    {
        mBillItemCalculateStrategy = new DefaultBillItemCalculateStrategy();
    }



    public StrategyContext() {

    }


    public static void billItemCalculate(final BillItemCalculateParam param)
    {
        mBillItemCalculateStrategy.calculate(param);
    }


    public static void calculateReduceMantissa(final BillItemCalculateParam param)
    {
        mBillItemCalculateStrategy.calculateReduceMantissa(param);
    }
}
