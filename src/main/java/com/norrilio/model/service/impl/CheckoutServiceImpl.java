/*
 * Runs the point-of-sale checkout operations: normal checkout, merged checkout, the reversal of
 * each, barcode-scanner checkout, goods return and goods exchange. Every method first checks the
 * request and loads it into one CheckoutParam. It then builds a HandlerChain whose handlers all
 * read and fill that same param, from validation and payments through stock, records, the bill
 * write and the receipt. Once the chain returns, the method notifies UploadObservable for each
 * record kind it wrote, and some methods also post a TableChangeEvent. The method then returns the
 * receipt, or the list of receipts, that the chain left in the param.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.service.ICheckoutService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.checkout.BackGoodsCheckoutCheckHandler;
import com.norrilio.model.service.chain.checkout.BackGoodsCheckoutCreateBillHandler;
import com.norrilio.model.service.chain.checkout.BackGoodsCheckoutMemberHandler;
import com.norrilio.model.service.chain.checkout.BackGoodsCheckoutTemplateBuildHandler;
import com.norrilio.model.service.chain.checkout.BackGoodsCheckoutUpdateSrcBillHandler;
import com.norrilio.model.service.chain.checkout.BarCheckoutAutoBarCodeSaveHandler;
import com.norrilio.model.service.chain.checkout.BarCheckoutCheckHandler;
import com.norrilio.model.service.chain.checkout.BarCheckoutHandler;
import com.norrilio.model.service.chain.checkout.BarCheckoutKitchenPrintHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutCheckHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutCreateBillHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutMemberHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutTemplateBuildHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutUpdateSrcBillHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsCommissionOutInHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsStockInHandler;
import com.norrilio.model.service.chain.checkout.ChangeGoodsStockOutHandler;
import com.norrilio.model.service.chain.checkout.CheckoutCheckHandler;
import com.norrilio.model.service.chain.checkout.CheckoutCreateBillOperateReportHandler;
import com.norrilio.model.service.chain.checkout.CheckoutCreateCommissionRecordHandler;
import com.norrilio.model.service.chain.checkout.CheckoutCreatePromoteActiveRecordHandler;
import com.norrilio.model.service.chain.checkout.CheckoutHandler;
import com.norrilio.model.service.chain.checkout.CheckoutParam;
import com.norrilio.model.service.chain.checkout.CheckoutPromoteCouponGoodsCreateHandler;
import com.norrilio.model.service.chain.checkout.CheckoutTemplateBuildHandler;
import com.norrilio.model.service.chain.checkout.CountingCardCheckoutHandler;
import com.norrilio.model.service.chain.checkout.CouponCheckoutPayHandler;
import com.norrilio.model.service.chain.checkout.MemberCheckoutPayHandler;
import com.norrilio.model.service.chain.checkout.MergeCheckoutCheckHandler;
import com.norrilio.model.service.chain.checkout.MergeCheckoutHandler;
import com.norrilio.model.service.chain.checkout.MergeCheckoutTemplateBuildHandler;
import com.norrilio.model.service.chain.checkout.OnAccountCheckoutPayHandler;
import com.norrilio.model.service.chain.checkout.OnAccountCheckoutReverseHandler;
import com.norrilio.model.service.chain.checkout.OpenCashBoxRecordAddHandler;
import com.norrilio.model.service.chain.checkout.QrDishesOrderCancelHandler;
import com.norrilio.model.service.chain.checkout.QrDishesOrderCompleteHandler;
import com.norrilio.model.service.chain.checkout.QrPayCheckoutPayHandler;
import com.norrilio.model.service.chain.checkout.QrPayResultCompleteHandler;
import com.norrilio.model.service.chain.checkout.ReverseBillOperateReportHandler;
import com.norrilio.model.service.chain.checkout.ReverseCheckBillHandler;
import com.norrilio.model.service.chain.checkout.ReverseCheckoutCreateCommissionRecordHandler;
import com.norrilio.model.service.chain.checkout.ReverseCheckoutCreateNewBillHandler;
import com.norrilio.model.service.chain.checkout.ReverseCheckoutCreatePromoteActiveRecordHandler;
import com.norrilio.model.service.chain.checkout.ReverseCheckoutHandler;
import com.norrilio.model.service.chain.checkout.ReverseCheckoutTemplateBuildHandler;
import com.norrilio.model.service.chain.checkout.ReverseCountingCardCheckoutHandler;
import com.norrilio.model.service.chain.checkout.ReverseMemberPayHandler;
import com.norrilio.model.service.chain.checkout.ReverseMergeCheckBillHandler;
import com.norrilio.model.service.chain.checkout.ReverseMergeCheckoutCreateNewBillHandler;
import com.norrilio.model.service.chain.checkout.ReverseMergeCheckoutHandler;
import com.norrilio.model.service.chain.checkout.ReverseMergeCheckoutTemplateBuildHandler;
import com.norrilio.model.service.chain.checkout.ReverseMergeMemberPayHandler;
import com.norrilio.model.service.chain.checkout.ReverseQrPayHandler;
import com.norrilio.model.service.chain.checkout.ReverseTuangouCouponConsumeHandler;
import com.norrilio.model.service.chain.checkout.ReverseYunZhuoPayHandler;
import com.norrilio.model.service.chain.checkout.WaitingPayBillCheckoutDeleteHandler;
import com.norrilio.model.service.chain.stock.StockCheckoutHandler;
import com.norrilio.model.service.chain.stock.StockReverseCheckoutHandler;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class CheckoutServiceImpl implements ICheckoutService {

    /**
     * 结账
     */
    @MReentrantLock("CheckoutLock.checkout")
    @Override
    public PrintBillVo checkout(CheckoutAddVo vo) throws MException {

        // Validation runs before the request is copied or any handler touches stored data.
        ValidatedResult.verify(vo);

        // The generic mapping copies fields into the param first. The assignments below then set
        // the collections and nested objects by hand and overwrite anything the mapping produced
        // for those fields. One of them is the item list, whose source field is named
        // billItemVoList while the param field is billItemList.
        CheckoutParam param = MappingUtils.mapping(vo, CheckoutParam.class);
        param.billItemList = vo.billItemVoList;
        param.billPaymentList = vo.billPaymentList;
        param.member = vo.member;
        param.account = vo.account;
        param.BillID = vo.BillID;
        param.billDiscountConfig = vo.billDiscountConfig;
        param.promoteActive = vo.promoteActive;
        param.remarkList = vo.remarkList;
        param.promoteCoupon = vo.promoteCoupon;
        param.yunPosResult = vo.yunPosResult;

        // The chain is assembled in business order. The check handler comes first. Coupon, QR,
        // member and on-account payments follow, then the stock deduction. Commission,
        // promotion-activity and operate-report records come next, then the bill write, the
        // receipt build, QR order completion, deletion of the waiting-pay entry and the cash-box
        // record. Later handlers depend on what earlier ones put into param, so moving a handler
        // can leave it reading unset fields.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
        结账校验
         */
        handlerChain.addHandler(new CheckoutCheckHandler());
        /*
        赠送优惠券商品入库
         */
        handlerChain.addHandler(new CheckoutPromoteCouponGoodsCreateHandler());
        /*
        优惠券支付
         */
        handlerChain.addHandler(new CouponCheckoutPayHandler());
        /*
        扫码支付
         */
        handlerChain.addHandler(new QrPayCheckoutPayHandler());
        /*
        会员支付
         */
        handlerChain.addHandler(new MemberCheckoutPayHandler());
        /*
        挂账支付
         */
        handlerChain.addHandler(new OnAccountCheckoutPayHandler());
        /*
        库存出库
         */
        handlerChain.addHandler(new StockCheckoutHandler());
        /*
        创建提成记录
         */
        handlerChain.addHandler(new CheckoutCreateCommissionRecordHandler());
        /*
        创建活动记录
         */
        handlerChain.addHandler(new CheckoutCreatePromoteActiveRecordHandler());
        /*
        创建账单操作报表
         */
        handlerChain.addHandler(new CheckoutCreateBillOperateReportHandler());
        /*
        结账
         */
        handlerChain.addHandler(new CheckoutHandler());
        /*
        构建结账打印小票
         */
        handlerChain.addHandler(new CheckoutTemplateBuildHandler());
        /*
        完成二维点菜订单
         */
        handlerChain.addHandler(new QrDishesOrderCompleteHandler());
        /*
        完成二维订单的支付结果
         */
        handlerChain.addHandler(new QrPayResultCompleteHandler());
        /*
        删除待支付信息
         */
        handlerChain.addHandler(new WaitingPayBillCheckoutDeleteHandler());
        /*
        开启钱箱记录
         */
        handlerChain.addHandler(new OpenCashBoxRecordAddHandler(OpenCashBoxRecordTypeEnum.CHECKOUT.getId()));

        // Any MException from a handler propagates out of this method. In that case none of the
        // upload notifications, the event or the result assignments below run.
        handlerChain.doHandler(param);

        // 通知上传
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        // Each key is notified separately after the chain succeeds. The keys line up with the
        // records the handlers above may have written, such as the completed QR dish order,
        // commission, promotion activity, member payment, operate report, stock report and
        // cash-box opening.
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_COMPLETE");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_MEMBER_PAY_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_BILL_OPERATE_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");
        // The table-change event is posted only after all upload notifications, so listeners see a
        // bill state that is already saved.
        EventBusUtils.post(new TableChangeEvent());

        // The saved bill is passed back through the input object, because the return value carries
        // only the printable receipt.
        vo.resultStoreBill = param.bill;

        // Returns whatever receipt the chain stored in printBill. The receipt build is added after
        // the bill-writing handler, so it can use the final bill.
        return param.printBill;
    }

    /**
     * Settles several bills in one payment under MainBillID, using the same lock key as checkout.
     * It differs from checkout only in its check handler, its bill-writing handler and its receipt
     * handler. It returns one receipt per entry in printBillList rather than a single receipt.
     */
    @MReentrantLock("CheckoutLock.checkout")
    @Override
    public List<PrintBillVo> mergeCheckout(MergeCheckoutAddVo vo) throws MException {

        // Validates the merged request before any mapping or handler runs.
        ValidatedResult.verify(vo);

        CheckoutParam param = MappingUtils.mapping(vo, CheckoutParam.class);
        // The per-bill checkout requests go into mergeCheckoutAddList. The merge handlers work
        // from this list and from MainBillID, not from BillID. BillID and promoteActive are not
        // copied here.
        param.mergeCheckoutAddList = vo.checkoutAddList;
        param.billPaymentList = vo.billPaymentList;
        param.member = vo.member;
        param.account = vo.account;
        param.billDiscountConfig = vo.billDiscountConfig;
        param.MainBillID = vo.MainBillID;
        param.remarkList = vo.remarkList;
        param.promoteCoupon = vo.promoteCoupon;
        param.yunPosResult = vo.yunPosResult;

        // The order matches checkout: payments and stock come before records, and the merged bill
        // write comes before the merged receipt build. The final cash-box record uses the same
        // CHECKOUT type id as a single checkout.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
        合并结账校验
         */
        handlerChain.addHandler(new MergeCheckoutCheckHandler());
        /*
        赠送优惠券入库
         */
        handlerChain.addHandler(new CheckoutPromoteCouponGoodsCreateHandler());
        /*
        优惠券支付
         */
        handlerChain.addHandler(new CouponCheckoutPayHandler());
        /*
        扫码支付
         */
        handlerChain.addHandler(new QrPayCheckoutPayHandler());
        /*
        会员支付
         */
        handlerChain.addHandler(new MemberCheckoutPayHandler());
        /*
        挂账支付
         */
        handlerChain.addHandler(new OnAccountCheckoutPayHandler());
        /*
        库存出库
         */
        handlerChain.addHandler(new StockCheckoutHandler());
        /*
        创建提成记录
         */
        handlerChain.addHandler(new CheckoutCreateCommissionRecordHandler());
        /*
        创建活动记录
         */
        handlerChain.addHandler(new CheckoutCreatePromoteActiveRecordHandler());
        /*
        创建账单操作报表
         */
        handlerChain.addHandler(new CheckoutCreateBillOperateReportHandler());
        /*
        合并结账
         */
        handlerChain.addHandler(new MergeCheckoutHandler());
        /*
        构建合并结账打印小票
         */
        handlerChain.addHandler(new MergeCheckoutTemplateBuildHandler());
        /*
        完成二维点菜订单
         */
        handlerChain.addHandler(new QrDishesOrderCompleteHandler());
        /*
        完成二维订单的支付结果
         */
        handlerChain.addHandler(new QrPayResultCompleteHandler());
        /*
        删除待支付信息
         */
        handlerChain.addHandler(new WaitingPayBillCheckoutDeleteHandler());
        /*
        开启钱箱记录
         */
        handlerChain.addHandler(new OpenCashBoxRecordAddHandler(OpenCashBoxRecordTypeEnum.CHECKOUT.getId()));

        // A failure in any handler skips all the notifications below.
        handlerChain.doHandler(param);

        // The upload keys are the same nine that checkout notifies, in the same order.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_COMPLETE");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_MEMBER_PAY_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_BILL_OPERATE_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");
        // The table-change event is posted last, after the chain and the uploads have both
        // completed.
        EventBusUtils.post(new TableChangeEvent());

        // The list is filled by the merged receipt handler. Callers get one PrintBillVo per
        // element the chain added.
        return param.printBillList;
    }

    /**
     * Undoes a completed single-bill checkout. It has no lock annotation and no ValidatedResult
     * call, so it checks its required inputs by hand instead.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public PrintBillVo reverseCheckout(ReverseCheckoutVo vo) throws MException {

        // Throws PARAM_NULL when the check reports that either BillID or UserID is missing. For
        // example, a request with a BillID but an empty UserID stops here, before any handler
        // runs.
        if (CheckUtils.isOrEmpty(new String[]{vo.BillID, vo.UserID})) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // Starts from an empty CheckoutParam and sets only the four fields the reversal handlers
        // need. Every other field stays at its default.
        CheckoutParam param = new CheckoutParam();
        param.BillID = vo.BillID;
        param.UserID = vo.UserID;
        param.reason = vo.reason;
        // isCreateNewBill travels with the param to the handler that may create a replacement bill
        // after the reversal.
        param.isCreateNewBill = vo.isCreateNewBill;

        // External and stored payments are undone first: QR, YunZhuo, counting card, on-account
        // and member payment. The QR dish order and group-buy coupon consumption are then
        // cancelled. Only after that are the bill reversed and an optional new bill created,
        // followed by the stock, commission, promotion and report reversals and finally the
        // receipt. The promotion handler gets false here, while backGoodsCheckout passes true.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
        反结账校验
         */
        handlerChain.addHandler(new ReverseCheckBillHandler());
        /*
        扫码支付撤销
         */
        handlerChain.addHandler(new ReverseQrPayHandler());
        /*
        云卓支付撤销
         */
        handlerChain.addHandler(new ReverseYunZhuoPayHandler());
        /*
        次卡撤销
         */
        handlerChain.addHandler(new ReverseCountingCardCheckoutHandler());
        /*
        挂账
         */
        handlerChain.addHandler(new OnAccountCheckoutReverseHandler());
        /*
        会员支付撤销
         */
        handlerChain.addHandler(new ReverseMemberPayHandler());
        /*
         二维点菜订单撤销
         */
        handlerChain.addHandler(new QrDishesOrderCancelHandler());
        /*
        团购券消费撤销
         */
        handlerChain.addHandler(new ReverseTuangouCouponConsumeHandler());
        /*
        反结账
         */
        handlerChain.addHandler(new ReverseCheckoutHandler());
        /*
        反结账创建新单
         */
        handlerChain.addHandler(new ReverseCheckoutCreateNewBillHandler());
        /*
        撤销出库
         */
        handlerChain.addHandler(new StockReverseCheckoutHandler());
        /*
        撤销提成记录
         */
        handlerChain.addHandler(new ReverseCheckoutCreateCommissionRecordHandler());
        /*
        撤销活动记录
         */
        handlerChain.addHandler(new ReverseCheckoutCreatePromoteActiveRecordHandler(false));
        /*
        创建账单操作报表
         */
        handlerChain.addHandler(new ReverseBillOperateReportHandler());
        /*
        构建反结账小票
         */
        handlerChain.addHandler(new ReverseCheckoutTemplateBuildHandler());

        // An exception from any reversal handler skips the notifications and the event below.
        handlerChain.doHandler(param);

        // Only the bill, menu-sales, commission, promotion-activity and stock-report keys are
        // notified after a reversal.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        // Posted after a reversal so that table views pick up the reopened bill state.
        EventBusUtils.post(new TableChangeEvent());

        // Returns the reversal receipt stored by the last handler in the chain.
        return param.printBill;
    }

    /**
     * Undoes a merged checkout identified by MainBillID. It keeps the same checks as
     * reverseCheckout but uses merge-specific handlers and returns a list of receipts.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<PrintBillVo> reverseMergeCheckout(ReverseCheckoutVo vo) throws MException {

        // Throws PARAM_NULL when the check reports that either MainBillID or UserID is missing,
        // before any handler runs.
        if (CheckUtils.isOrEmpty(new String[]{vo.MainBillID, vo.UserID})) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }

        // Only MainBillID, UserID and isCreateNewBill are set. All other param fields stay at
        // their defaults.
        CheckoutParam param = new CheckoutParam();
        param.MainBillID = vo.MainBillID;
        param.UserID = vo.UserID;
        param.isCreateNewBill = vo.isCreateNewBill;

        // The order here differs from reverseCheckout. On-account, merged member payment and QR
        // dish-order cancellation come before the QR and YunZhuo payment reversals. No
        // counting-card reversal is added. The merged bill reversal and the optional new bills
        // follow the payment undo steps, and the merged receipt build comes last.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
        反合并结账校验
         */
        handlerChain.addHandler(new ReverseMergeCheckBillHandler());
        /*
        挂账
         */
        handlerChain.addHandler(new OnAccountCheckoutReverseHandler());
        /*
        会员支付撤销
         */
        handlerChain.addHandler(new ReverseMergeMemberPayHandler());
        /*
        二维点菜订单撤销
         */
        handlerChain.addHandler(new QrDishesOrderCancelHandler());
        /*
        扫码支付撤销
         */
        handlerChain.addHandler(new ReverseQrPayHandler());
        /*
        云卓支付撤销
         */
        handlerChain.addHandler(new ReverseYunZhuoPayHandler());
        /*
        团购券消费撤销
         */
        handlerChain.addHandler(new ReverseTuangouCouponConsumeHandler());
        /*
        反合并结账
         */
        handlerChain.addHandler(new ReverseMergeCheckoutHandler());
        /*
        反合并结账创建新单
         */
        handlerChain.addHandler(new ReverseMergeCheckoutCreateNewBillHandler());
        /*
        撤销出库
         */
        handlerChain.addHandler(new StockReverseCheckoutHandler());
        /*
        创建提成记录
         */
        handlerChain.addHandler(new ReverseCheckoutCreateCommissionRecordHandler());
        /*
        撤销活动记录
         */
        handlerChain.addHandler(new ReverseCheckoutCreatePromoteActiveRecordHandler(false));
        /*
        创建账单操作报表
         */
        handlerChain.addHandler(new ReverseBillOperateReportHandler());
        /*
        构建合并反结账小票
         */
        handlerChain.addHandler(new ReverseMergeCheckoutTemplateBuildHandler());

        // A failure in any handler skips the uploads and the event below.
        handlerChain.doHandler(param);

        // Notifies the same five keys as reverseCheckout.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        EventBusUtils.post(new TableChangeEvent());

        // printBillList is filled by the merged reversal receipt handler, one entry per receipt it
        // builds.
        return param.printBillList;
    }


    /**
     * Checks out a sale entered with the barcode scanner, sharing the checkout lock key. Compared
     * with checkout, this chain adds counting-card payment, auto barcode saving and kitchen
     * printing. It has no QR payment or QR dish-order handlers and posts no table-change event.
     */
    @MReentrantLock("CheckoutLock.checkout")
    @Override
    public PrintBillVo barCheckout(BarCheckoutAddVo vo) throws MException {

        // Validates the scanner request before mapping.
        ValidatedResult.verify(vo);

        // The mapping runs first. The explicit assignments below then set the item, payment and
        // counting-card lists, the member, the account, the promotion, the discount configuration,
        // BillID, the remarks, the coupon and the YunPOS result.
        CheckoutParam param = MappingUtils.mapping(vo, CheckoutParam.class);
        param.billItemList = vo.billItemVoList;
        param.billPaymentList = vo.billPaymentList;
        // The counting-card list is set only in this method. CountingCardCheckoutHandler in the
        // chain below reads it.
        param.countingCardList = vo.countingCardList;
        param.member = vo.member;
        param.account = vo.account;
        param.promoteActive = vo.promoteActive;
        param.billDiscountConfig = vo.billDiscountConfig;
        param.BillID = vo.BillID;
        param.remarkList = vo.remarkList;
        param.promoteCoupon = vo.promoteCoupon;
        param.yunPosResult = vo.yunPosResult;

        // Counting-card payment runs after the coupon, member and on-account payments and before
        // the stock deduction. Auto barcode saving follows the bill write. Kitchen printing comes
        // after the receipt is built, then the waiting-pay entry is deleted and the cash box is
        // recorded.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
        条码枪结账校验
         */
        handlerChain.addHandler(new BarCheckoutCheckHandler());
        /*
        赠送优惠券商品入库
         */
        handlerChain.addHandler(new CheckoutPromoteCouponGoodsCreateHandler());
        /*
        优惠券支付
         */
        handlerChain.addHandler(new CouponCheckoutPayHandler());
        /*
        会员支付
         */
        handlerChain.addHandler(new MemberCheckoutPayHandler());
        /*
        挂账支付
         */
        handlerChain.addHandler(new OnAccountCheckoutPayHandler());
        /*
         次卡支付
         */
        handlerChain.addHandler(new CountingCardCheckoutHandler());
        /*
        库存出库
         */
        handlerChain.addHandler(new StockCheckoutHandler());
        /*
        创建提成记录
         */
        handlerChain.addHandler(new CheckoutCreateCommissionRecordHandler());
        /*
        创建活动记录
         */
        handlerChain.addHandler(new CheckoutCreatePromoteActiveRecordHandler());
        /*
        创建账单操作报表
         */
        handlerChain.addHandler(new CheckoutCreateBillOperateReportHandler());
        /*
        条码枪结账
         */
        handlerChain.addHandler(new BarCheckoutHandler());
        /*
        自动编码保存
         */
        handlerChain.addHandler(new BarCheckoutAutoBarCodeSaveHandler());
        /*
        构建结账打印小票
         */
        handlerChain.addHandler(new CheckoutTemplateBuildHandler());
        /*
        推送厨房打印
         */
        handlerChain.addHandler(new BarCheckoutKitchenPrintHandler());
        /*
        删除待支付信息
         */
        handlerChain.addHandler(new WaitingPayBillCheckoutDeleteHandler());
        /*
        开启钱箱记录
         */
        handlerChain.addHandler(new OpenCashBoxRecordAddHandler(OpenCashBoxRecordTypeEnum.CHECKOUT.getId()));

        // An exception from any handler skips the upload notifications.
        handlerChain.doHandler(param);

        // 通知上传
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        // KEY_COUNTING_CARD_CONSUME is notified only by this method, matching the counting-card
        // handler that only this chain contains.
        UploadObservable.getInstance().notifyUpload("KEY_COUNTING_CARD_CONSUME");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_MEMBER_PAY_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_BILL_OPERATE_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");

        // No TableChangeEvent is posted before returning, unlike checkout.
        return param.printBill;
    }

    /**
     * Records a goods return against a source bill (srcBillID). It has neither a lock nor a
     * monitor annotation. It reverses stock, commission and promotion records for the returned
     * items and opens the cash box with the BACK type.
     */
    @Override
    public PrintBillVo backGoodsCheckout(BackGoodsCheckoutVo vo) throws MException {

        // Validates the return request before the param is built.
        ValidatedResult.verify(vo);

        // Builds the param by hand because several request fields go to param fields with
        // different names. backReason goes to reason, backAmount to userPay, and integralPayAmount
        // to AtLeaseCost.
        CheckoutParam param = new CheckoutParam();
        param.BillID = vo.BillID;
        param.srcBillID = vo.srcBillID;
        param.billItemList = vo.billItemVoList;
        param.reason = vo.backReason;
        param.UserID = vo.UserID;
        param.userPay = vo.backAmount;
        param.changeBackDiscount = vo.changeBackDiscount;
        param.isPrint = vo.isPrint;
        param.AtLeaseCost = vo.integralPayAmount;
        // The subject is mapped into a StoreSubject entity rather than assigned directly, because
        // the request and the param hold different types.
        param.subject = MappingUtils.mapping(vo.subject, StoreSubject.class);
        param.devId = vo.devId;

        // Validation comes first, then member handling, then creation of the return bill, then the
        // update of the source bill. The stock reversal is built with the arguments "back" and
        // "cancel", unlike the no-argument form used in the reversals. The promotion reversal gets
        // true here, while both reversal methods pass false.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
         退货校验
         */
        handlerChain.addHandler(new BackGoodsCheckoutCheckHandler());
        /*
        退货会员处理
         */
        handlerChain.addHandler(new BackGoodsCheckoutMemberHandler());
        /*
         创建账单
         */
        handlerChain.addHandler(new BackGoodsCheckoutCreateBillHandler());
        /*
         更新原始单
         */
        handlerChain.addHandler(new BackGoodsCheckoutUpdateSrcBillHandler());
        /*
        撤销出库
         */
        handlerChain.addHandler(new StockReverseCheckoutHandler("back", "cancel"));
        /*
         撤销提成记录
         */
        handlerChain.addHandler(new ReverseCheckoutCreateCommissionRecordHandler());
        /*
        撤销活动记录
         */
        handlerChain.addHandler(new ReverseCheckoutCreatePromoteActiveRecordHandler(true));
        /*
        构建退货小票
         */
        handlerChain.addHandler(new BackGoodsCheckoutTemplateBuildHandler());
        /*
         开启钱箱记录
         */
        handlerChain.addHandler(new OpenCashBoxRecordAddHandler(OpenCashBoxRecordTypeEnum.BACK.getId()));

        // A failure in any handler skips the notifications below.
        handlerChain.doHandler(param);

        // 通知上传
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        // Along with the bill key, this notifies menu sales, commission, promotion activity, stock
        // report and cash box. No table-change event follows.
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");

        // Returns the return receipt built by BackGoodsCheckoutTemplateBuildHandler, the
        // second-to-last handler in the chain.
        return param.printBill;
    }

    /**
     * Records a goods exchange as one new bill. Stock for the goods going out and the goods coming
     * in is handled by separate handlers, and the cash box is recorded with the CHANGE type. Like
     * backGoodsCheckout it carries no lock annotation and posts no table-change event.
     */
    @Override
    public PrintBillVo changeGoodsCheckout(ChangeGoodsCheckoutAddVo vo) throws MException {

        // Validates the exchange request before mapping.
        ValidatedResult.verify(vo);

        // Only the item and payment lists are set by hand after the mapping. Every other field
        // comes from the generic mapping alone.
        CheckoutParam param = MappingUtils.mapping(vo, CheckoutParam.class);
        param.billItemList = vo.billItemList;
        param.billPaymentList = vo.billPaymentList;

        // The exchange bill is created right after validation. Stock out runs before stock in, and
        // both run before member handling and the update of the source bill. Commission moves come
        // after the source bill update, followed by the receipt and the cash-box record.
        HandlerChain<CheckoutParam> handlerChain = new HandlerChain<>();
        /*
         换货校验
         */
        handlerChain.addHandler(new ChangeGoodsCheckoutCheckHandler());
        /*
         创建账单
         */
        handlerChain.addHandler(new ChangeGoodsCheckoutCreateBillHandler());
        /*
         换货出库
         */
        handlerChain.addHandler(new ChangeGoodsStockOutHandler());
        /*
         换货入库
         */
        handlerChain.addHandler(new ChangeGoodsStockInHandler());
        /*
         会员处理
         */
        handlerChain.addHandler(new ChangeGoodsCheckoutMemberHandler());
        /*
         更新原始单
         */
        handlerChain.addHandler(new ChangeGoodsCheckoutUpdateSrcBillHandler());
        /*
         换货提成出入
         */
        handlerChain.addHandler(new ChangeGoodsCommissionOutInHandler());
        /*
         构建换货小票数据
         */
        handlerChain.addHandler(new ChangeGoodsCheckoutTemplateBuildHandler());
        /*
         开启钱箱记录
         */
        handlerChain.addHandler(new OpenCashBoxRecordAddHandler(OpenCashBoxRecordTypeEnum.CHANGE.getId()));

        // An exception from any handler skips the notifications below.
        handlerChain.doHandler(param);

        // 通知上传
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        // The stock report is notified second here, before menu sales and commission. The
        // promotion-activity key is not part of this list.
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_COMMISSION_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_OPEN_CASH_BOX_RECORD");

        // Returns the exchange receipt that the template handler stored in printBill.
        return param.printBill;
    }

}
