/*
 * Contract for a full bill item calculation and a separate mantissa reduction, each driven by one
 * parameter object.
 */
package com.norrilio.controller.manager.strategy.billItem;

public interface BillItemCalculateStrategy {

	public void calculate(final BillItemCalculateParam param);


	public void calculateReduceMantissa(final BillItemCalculateParam param);

}
