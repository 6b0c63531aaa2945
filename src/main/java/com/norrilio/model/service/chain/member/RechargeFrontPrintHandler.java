/*
 * Builds the member recharge receipt from the credit data that RechargeHandler stored, attaches
 * the POS payment result, and hands the print job to XUtils.task().
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintMemberVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.XUtils;

public class RechargeFrontPrintHandler implements IHandler<MemberParam> {

	@Override
	public MemberParam handleRequest(final MemberParam p) throws MException {
		// Needs memberCreditData set earlier; the gift and balance printed are the values the
		// server returned.
		double cashGift = p.memberCreditData.cashGift;
		final PrintMemberVo vo = PrintTemplateBuilder.buildMemberRecharge(p.BillID, CheckUtils.isEmpty(p.cardNo) ? p.cardId : p.cardNo, p.amount, cashGift, p.memberCreditData.balance, p.user, p.billPaymentList,p.member);
		if(vo!=null)vo.yunPosResult = p.yunPosResult;
		final IPrintTemplate template = PrintTemplateFactory.newMemberRechargeTemplate(vo);
		// vo and template are final so the anonymous Runnable can capture them; a print failure is
		// only logged inside it.
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					template.print();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return p;
	}
}
