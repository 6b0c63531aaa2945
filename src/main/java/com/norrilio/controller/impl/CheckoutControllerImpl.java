/*
 * Runs each checkout variant in two stages. First the matching ICheckoutService call runs on the
 * calling thread and yields one PrintBillVo or a list of them. Then a Runnable that prints that
 * result through IPrintService is handed to XUtils.task().run. If the service call throws, the
 * MException propagates and no print is scheduled; a print failure is caught inside the Runnable
 * and only written as a stack trace, so it never fails the checkout.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ICheckoutService;
import com.norrilio.model.service.IPrintService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.XUtils;

import java.util.List;

public class CheckoutControllerImpl implements ICheckoutController {
	/**
	 * Neither service field is assigned in this class; both must be set before any checkout method
	 * runs.
	 */
	@Autowired
	private ICheckoutService mCheckoutService;
	@Autowired
	private IPrintService mPrintService;
	
	@Override
	public void checkout(CheckoutAddVo checkoutAddVo) throws MException {
		// The service call comes first so nothing is printed for a checkout that failed; final
		// lets the anonymous Runnable capture the result.
		final PrintBillVo printBill = mCheckoutService.checkout(checkoutAddVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					// Catching here keeps a print MException inside the task; the checkout has
					// already completed and is not undone.
					mPrintService.printCheckout(printBill);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void mergeCheckout(MergeCheckoutAddVo mergeCheckoutAddVo) throws MException {
		final List<PrintBillVo> printBillList = mCheckoutService.mergeCheckout(mergeCheckoutAddVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					mPrintService.printMergeCheckout(printBillList);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void reverseCheckout(ReverseCheckoutVo reverseCheckoutVo) throws MException {
		final PrintBillVo printBill = mCheckoutService.reverseCheckout(reverseCheckoutVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					mPrintService.printReverseCheckout(printBill);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void reverseMergeCheckout(ReverseCheckoutVo reverseCheckoutVo) throws MException {
		final List<PrintBillVo> printBillList = mCheckoutService.reverseMergeCheckout(reverseCheckoutVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					mPrintService.printReverseMergeCheckout(printBillList);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void barCheckout(BarCheckoutAddVo barCheckoutAddVo) throws MException {
		final PrintBillVo printBill = mCheckoutService.barCheckout(barCheckoutAddVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					// Bar checkouts reuse printCheckout, the same print path as a normal checkout.
					mPrintService.printCheckout(printBill);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void backGoodsCheckout(BackGoodsCheckoutVo backGoodsCheckoutVo) throws MException {
		final PrintBillVo printBill = mCheckoutService.backGoodsCheckout(backGoodsCheckoutVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					mPrintService.printBackGoodsCheckout(printBill);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public PrintBillVo changeGoodsCheckout(ChangeGoodsCheckoutAddVo changeGoodsChceckoutAddVo)
			throws MException {
		final PrintBillVo printBill = mCheckoutService.changeGoodsCheckout(changeGoodsChceckoutAddVo);
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					mPrintService.printChangeGoodsCheckout(printBill);
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
		// The same PrintBillVo object is both returned and shared with the print task.
		return printBill;
	}

}
