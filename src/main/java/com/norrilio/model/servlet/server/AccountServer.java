/*
 * Exposes account repayment as a string-map entry point: the "vo" parameter is read as JSON into a
 * RepaymentAddVo and handed to the injected IAccountService. The result, or an MException, comes
 * back as a JSON string.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.account.RepaymentAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IAccountService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.JsonUtils;

import java.util.Map;

/**
 * 账户服务类
 *
 */
public class AccountServer {

	@Autowired
	private IAccountService mAccountService;

	public AccountServer() {
	}
	
	public String repayment(Map<String, String> params) {
		
		RepaymentAddVo addVo = JsonUtils.from(params.get("vo"), RepaymentAddVo.class);
		try {
			
			return ProxyUtils.toSuccessData(mAccountService.repayment(addVo));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
}
