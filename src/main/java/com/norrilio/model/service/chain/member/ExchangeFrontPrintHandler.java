/*
 * Prints the member points-exchange receipt from the bill id, member, exchanged goods and operator
 * in the param; it reads param.user, which ExchangeHandler fills only after its exchange call
 * succeeds.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;

public class ExchangeFrontPrintHandler implements IHandler<MemberParam> {


	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		IPrintTemplate template = PrintTemplateFactory.newMemberExchangeTemplate(PrintTemplateBuilder.buildPrintMemberPointExchange(param.BillID, param.member, param.pointsExchangeGoodsList, param.user));
		// A print failure is only written to the stack trace, so it never stops the handler from
		// returning the param.
		try {
			template.print();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

}
