/*
 * Bill-level operations exposed as string-map calls: each method reads its keys, converts numbers
 * and booleans with ParseUtils or JSON with JsonUtils, and calls the injected IBillService. Calls
 * that produce a value (sendBill, payBill, mergePayBill) reply with ProxyUtils.toSuccessData, and
 * the rest reply toJson(true). An MException is printed and sent back as JSON. Pay and cancel-pay
 * come in plain and merged pairs that take the same keys.
 */
package com.norrilio.model.servlet.server;

import com.google.common.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;
import java.util.Map;

/**
 * 账单服务类
 *
 */
public class BillServer {

	/**
	 * Set only by Autowired injection; the public constructor leaves it untouched.
	 */
	@Autowired
	private IBillService mBillService;

	public BillServer() {
	}
	
	public String sendBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		// billItemList arrives as a JSON array string and is decoded below with a Guava TypeToken,
		// because a plain class literal cannot carry the List element type past erasure.
		String billItemList = params.get("billItemList");
		
		String userId = params.get("userId");
		Boolean isAddMenu = ParseUtils.parseBoolean(params.get("isAddMenu"));
		Boolean isPreSend = ParseUtils.parseBoolean(params.get("isPreSend"));
		
		String devId = params.get("devId");
		String remark = params.get("remark");
		
		// Decoding happens before the try block, so only the sendBill call itself is covered by
		// the MException handler.
		List<BillItemVo> list = JsonUtils.fromType(billItemList, new TypeToken<List<BillItemVo>>(){}.getType());
		try {
			
			return ProxyUtils.toSuccessData(mBillService.sendBill(billId, list, userId, isAddMenu, isPreSend, devId, remark));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String changePeopleCount(Map<String, String> params) {
		
		String billId = params.get("billId");
		// peopleCount is parsed into an Integer wrapper and passed to the service as that object.
		Integer peopleCount = ParseUtils.parseInt(params.get("peopleCount"));
		String userId = params.get("userId");
		
		try {
			
			mBillService.changePeopleCount(billId, peopleCount, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String changeDiscountRate(Map<String, String> params) {
		
		String billId = params.get("billId");
		Double rate = ParseUtils.parseDouble(params.get("rate"));
		String userId = params.get("userId");
		
		try {
			
			mBillService.changeDiscountRate(billId, rate, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	/**
	 * Mirrors changeDiscountRate: same keys, rate parsed as a Double, and true on success.
	 */
	public String changeServiceRate(Map<String, String> params) {
		
		String billId = params.get("billId");
		Double rate = ParseUtils.parseDouble(params.get("rate"));
		String userId = params.get("userId");
		
		try {
			
			mBillService.changeServiceRate(billId, rate, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	/**
	 * changeBalconyCost and changeReduceMantissa both read the "amount" key as a Double; they
	 * differ only in the service method called.
	 */
	public String changeBalconyCost(Map<String, String> params) {
		
		String billId = params.get("billId");
		Double amount = ParseUtils.parseDouble(params.get("amount"));
		String userId = params.get("userId");
		
		try {
			
			mBillService.changeBalconyCost(billId, amount, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String changeReduceMantissa(Map<String, String> params) {
		
		String billId = params.get("billId");
		Double amount = ParseUtils.parseDouble(params.get("amount"));
		String userId = params.get("userId");
		
		try {
			
			mBillService.changeReduceMantissa(billId, amount, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	/**
	 * payBill and mergePayBill take billId, userId and devId and return the service's result;
	 * their cancel counterparts drop devId and answer true.
	 */
	public String payBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		
		try {
			
			return ProxyUtils.toSuccessData(mBillService.payBill(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String cancelPayBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		String userId = params.get("userId");
		
		try {
			
			mBillService.cancelPayBill(billId, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String mergePayBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		
		try {
			
			return ProxyUtils.toSuccessData(mBillService.mergePayBill(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String cancelMergePayBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		String userId = params.get("userId");
		
		try {
			
			mBillService.cancelMergePayBill(billId, userId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String waitingPayBillAdd(Map<String, String> params) {
		
		// The whole request is one JSON object under "addVo", decoded outside the try like the
		// item list in sendBill.
		WaitingPayBillAddVo addVo = JsonUtils.from(params.get("addVo"), WaitingPayBillAddVo.class);
		try {
			
			mBillService.waitingPayBillAdd(addVo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String mergeWaitingPayBillAdd(Map<String, String> params) {
		
		// Uses the same "addVo" key as waitingPayBillAdd but decodes it into
		// MergeWaitingPayBillAddVo, so callers must send the merged shape here.
		MergeWaitingPayBillAddVo addVo = JsonUtils.from(params.get("addVo"), MergeWaitingPayBillAddVo.class);
		try {
			
			mBillService.mergeWaitingPayBillAdd(addVo);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
}
