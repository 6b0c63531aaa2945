/*
 * Builds the receipts for a merged-table payment. It maps bp.billList to BillVo, loads each bill's
 * items and sums the amounts to pay. When conditions allow, it requests a payment QR link. It then
 * hands bills, user, link and device to PrintTemplateBuilder.buildMergePayBill, storing the result
 * in printBillList. It relies on MergePayBillHandler having set billList, bill and user.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.PayQrTicketTempOrder;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.ui.manager.PayQrTicketOrderManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 同桌并单支付票据构建类
 */
public class MergePayBillTemplateBuildHandler implements IHandler<BillParam> {
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreMenuDao mStoreMenuDao;

	@Override
	public BillParam handleRequest(BillParam bp) throws MException {
		// 构建账单列表
		List<BillVo> billList = MappingUtils.mappingList(bp.billList, BillVo.class);
		String mainBillId = bp.bill.MainBillID;
		double sumOfConsume = 0;
		double sumToPay = 0;
		for (BillVo bill : billList) {
			// 构建账单项
			bill.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(bill.BillID));
			// Totals pass through UnitUtils.decimal2 after each addition; bills of 30.5 and 12.25
			// give a sumToPay of 42.75.
			sumToPay = UnitUtils.decimal2(sumToPay + bill.SumToPay);
			sumOfConsume = UnitUtils.decimal2(sumOfConsume + bill.SumOfConsume);
		}

		// 获取二维码部分
		String qrCodeUrl = null;
		// A QR link is requested only when QR pay or the store-source flag is on, the network is
		// connected, and the locale check returns false.
		if ((SubjectCache.isEnableQrPay() || StoreCache.isYunZhuoFrom())
				&& NetworkStateCache.isConnect()
				&& !StoreLocaleManager.getInstance().isOverseasLocale2()) { // 创建支付二维码
			// The ticket-order type builds one order from all bills; otherwise the link is
			// requested for the main bill id with the summed amount and current device number.
			if (StoreCache.isPayQrTicketOrderBusinessType()) {
				PayQrTicketOrderManager manager = PayQrTicketOrderManager.getInstance();
				manager.setStoreMenuDao(mStoreMenuDao);
				PayQrTicketTempOrder order = manager.parseToOrder(billList);
				try {
					StringRsp payQrTicketOrderUrl = Api.getQrCodePayOrderUrl(order);
					if (payQrTicketOrderUrl != null) {
						qrCodeUrl = payQrTicketOrderUrl.data;
					}
				} catch (MException e) {
					// A failed request is only printed; qrCodeUrl stays null and the receipts are
					// still built.
					e.printStackTrace();
				}
			} else {
				try {
					StringRsp qrCodePayUrl = Api.getQrCodePayUrl(StoreCache.getStoreId(), mainBillId, sumToPay,
							StoreDeviceCache.currentDevNum());
					if (qrCodePayUrl != null) {
						qrCodeUrl = qrCodePayUrl.data;
					}
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		}

		// 包含二维码
		bp.printBillList = PrintTemplateBuilder.buildMergePayBill(billList, bp.user, qrCodeUrl, bp.devId);
		return bp;
	}
}
