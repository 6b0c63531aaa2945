/*
 * Passes the param on unchanged; the handler, marked deprecated, does no logging or other work.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

@Deprecated
public class RechargeLogHandler implements IHandler<MemberParam> {


	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {

		return param;
	}

}
