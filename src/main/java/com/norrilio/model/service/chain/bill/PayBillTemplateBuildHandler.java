/*
 * Builds the printable payment bill for a BillParam when printing is requested, and can attach a
 * payment QR code URL fetched from the server. It maps bp.bill into a BillVo and loads that bill's
 * items from the database. A QR URL is requested only when QR pay is enabled or
 * StoreCache.isYunZhuoFrom() holds, the network is connected and the locale is not overseas. The
 * scan-to-order business type asks per order; any other type asks per bill. An MException from
 * either API call is printed and swallowed, so the template is still built with a null QR URL, and
 * the result goes into bp.printBill.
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

public class PayBillTemplateBuildHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    public PayBillTemplateBuildHandler() {
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        // With isPrint false, bp is returned untouched and printBill keeps its previous value.
        if (!bp.isPrint) {
            return bp;
        }
        // The mapped BillVo, not bp.bill, receives the item list and is what the template builder
        // and the order parser see.
        BillVo bill = MappingUtils.mapping(bp.bill, BillVo.class);
        bill.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(bp.bill.BillID));

        // 生成二维码
        String qrCodeUrl = null;
        // Each skipped branch leaves qrCodeUrl null, and that null is passed straight to
        // buildPayBill.
        if (SubjectCache.isEnableQrPay() || StoreCache.isYunZhuoFrom()) {
            if (NetworkStateCache.isConnect()) {
                // 海外地区不生成支付二维码
                if (!StoreLocaleManager.getInstance().isOverseasLocale2()) {
                    // 扫码点单业务类型按订单生成二维码
                    if (StoreCache.isPayQrTicketOrderBusinessType()) {
                        PayQrTicketOrderManager manager = PayQrTicketOrderManager.getInstance();
                        // The singleton manager gets this handler's menu DAO set just before
                        // parseToOrder is called on it.
                        manager.setStoreMenuDao(mStoreMenuDao);
                        PayQrTicketTempOrder order = manager.parseToOrder(bill);
                        try {
                            StringRsp qrCode = Api.getQrCodePayOrderUrl(order);
                            // A null response leaves the URL null; only the data field of the
                            // response is used.
                            if (qrCode != null) qrCodeUrl = qrCode.data;
                        } catch (MException me) {
                            me.printStackTrace();
                        }
                    } else {
                        try {
                            // The per-bill request takes BillID and SumToPay from bp.bill, not
                            // from the mapped copy.
                            StringRsp qrCode = Api.getQrCodePayUrl(StoreCache.getStoreId(), bp.bill.BillID, bp.bill.SumToPay,StoreDeviceCache.currentDevNum());
                            if (qrCode != null) qrCodeUrl = qrCode.data;
                        } catch (MException me) {
                            me.printStackTrace();
                        }
                    }
                }
            }
        }

        bp.printBill = PrintTemplateBuilder.buildPayBill(bill, bp.user, qrCodeUrl, bp.devId);
        return bp;
    }
}
