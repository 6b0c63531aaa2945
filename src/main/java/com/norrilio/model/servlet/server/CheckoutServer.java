/*
 * Exposes checkout operations as map-in, string-out handlers. Each one reads named request
 * entries, builds a checkout value object, calls the injected ICheckoutService and wraps its
 * result with ProxyUtils.toSuccessData. An MException is printed and returned as
 * ProxyUtils.toJson(e), so the caller gets a string either way. Other exception types are not
 * caught here.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ICheckoutService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;

import java.util.Map;

public class CheckoutServer {
	@Autowired
	private ICheckoutService mCheckoutService;

	public String checkout(Map<String, String> map) {
		// The "vo" entry is parsed before the try block, so any exception raised while parsing is
		// not turned into error JSON by this method.
		CheckoutAddVo vo = JsonUtils
				.from(map.get("vo"), CheckoutAddVo.class);

		try {
			return ProxyUtils.toSuccessData(mCheckoutService.checkout(vo));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String mergeCheckout(Map<String, String> map) {
		MergeCheckoutAddVo vo = JsonUtils
				.from(map.get("vo"), MergeCheckoutAddVo.class);

		try {
			return ProxyUtils.toSuccessData(mCheckoutService.mergeCheckout(vo));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String reverseCheckout(Map<String, String> map) {
		String BillID = map.get("BillID");
		String UserID = map.get("UserID");
		String reason = map.get("reason");

		try {
			// The reverse request is assembled field by field from three map entries, not parsed
			// from a "vo" JSON string.
			ReverseCheckoutVo vo = new ReverseCheckoutVo();
			vo.BillID = BillID;
			vo.UserID = UserID;
			vo.reason = reason;

			return ProxyUtils.toSuccessData(mCheckoutService
					.reverseCheckout(vo));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String reverseMergeCheckout(Map<String, String> map) {
		String MainBillID = map.get("MainBillID");
		String UserID = map.get("UserID");

		try {
			// Only MainBillID and UserID are set, so BillID and reason keep their defaults.
			ReverseCheckoutVo vo = new ReverseCheckoutVo();
			vo.MainBillID = MainBillID;
			vo.UserID = UserID;

			return ProxyUtils.toSuccessData(mCheckoutService
					.reverseMergeCheckout(vo));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
