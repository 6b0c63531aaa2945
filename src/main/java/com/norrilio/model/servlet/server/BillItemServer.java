/*
 * Adapts bill-item operations to string-parameter calls: each method pulls its keys from the map,
 * converts numbers with ParseUtils and calls the injected IBillItemService. Operations with no
 * result answer ProxyUtils.toJson(true), while amountOrder wraps the service's return value with
 * toSuccessData. An MException is printed and returned as JSON instead of being thrown, so a
 * service failure still yields a string reply.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillItemService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.ParseUtils;

import java.util.Map;

/**
 * 账单行项服务类
 *
 */
public class BillItemServer {

	/**
	 * Set by Autowired injection only; the public constructor leaves it untouched, so every method
	 * relies on injection having happened first.
	 */
	@Autowired
	private IBillItemService mBillItemService;

	public BillItemServer() {
	}
	
	public String hurry(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		String userId = params.get("userId");
		
		try {
			
			mBillItemService.hurry(billId, billItemId, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	/**
	 * Unlike the other methods here, this one also passes devId and returns the service's result
	 * rather than a bare true.
	 */
	public String amountOrder(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		// amount is converted before the try block, so only failures raised by the service call
		// are turned into an error reply.
		Double amount = ParseUtils.parseDouble(params.get("amount"));
		String userId = params.get("userId");
		String devId = params.get("devId");
		
		try {
			
			return ProxyUtils.toSuccessData(mBillItemService.amountOrder(billId, billItemId, amount, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String amountCancel(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		Double amount = ParseUtils.parseDouble(params.get("amount"));
		String reason = params.get("reason");
		String userId = params.get("userId");
		
		try {
			
			mBillItemService.amountCancel(billId, billItemId, amount, reason, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	/**
	 * free and cancelFree read identical keys and both answer true on success; the pair differs
	 * only in which service method runs.
	 */
	public String free(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		String userId = params.get("userId");
		
		try {
			
			mBillItemService.free(billId, billItemId, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String cancelFree(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		String userId = params.get("userId");
		
		try {
			
			mBillItemService.cancelFree(billId, billItemId, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String changeDiscountRate(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		Double rate = ParseUtils.parseDouble(params.get("rate"));
		String userId = params.get("userId");
		
		try {
			
			mBillItemService.changeDiscountRate(billId, billItemId, rate, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}

    public String changePrice(Map<String, String> params) {

        String billId = params.get("billId");
        String billItemId = params.get("billItemId");
        Double price = ParseUtils.parseDouble(params.get("price"));
        String userId = params.get("userId");

        try {

            mBillItemService.changePrice(billId, billItemId, price, userId);
            return ProxyUtils.toJson(true);
        } catch (MException e) {
            e.printStackTrace();

            return ProxyUtils.toJson(e);
        }
    }
	
	/**
	 * Both billId and toBillId are forwarded as given; this layer does not check that they differ.
	 */
	public String changeTable(Map<String, String> params) {
		
		String billId = params.get("billId");
		String billItemId = params.get("billItemId");
		String toBillId = params.get("toBillId");
		String userId = params.get("userId");
		
		try {
			
			mBillItemService.changeTable(billId, billItemId, toBillId, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
}
