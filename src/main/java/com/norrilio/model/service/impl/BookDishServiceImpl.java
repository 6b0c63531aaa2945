/*
 * Serves booked-dish orders for the current store. Adding, listing, editing and cancelling orders,
 * and reading or updating the configuration, are remote calls through Api using StoreCache's store
 * id, and each failed response is turned into an MException. Checkout, kitchen notification and
 * front printing copy the request into a BookDishParam and pass it down a HandlerChain, where
 * every handler works on that shared object. The constructor lets AutowiredAspect inject the store
 * user DAO.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishCancelVo;
import com.norrilio.controller.entity.bookDish.BookDishCheckoutVo;
import com.norrilio.controller.entity.bookDish.BookDishConfigUpdateVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.controller.entity.bookDish.BookDishNotifyKitchenVo;
import com.norrilio.controller.entity.bookDish.BookDishPrintVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBookDishConfig;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BookDishConfigRsp;
import com.norrilio.model.http.entity.BookDishOrderListRsp;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.IBookDishService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.bookDish.BookDishCheckoutCheckHandler;
import com.norrilio.model.service.chain.bookDish.BookDishCheckoutHandler;
import com.norrilio.model.service.chain.bookDish.BookDishCheckoutPrintHandler;
import com.norrilio.model.service.chain.bookDish.BookDishCheckoutUploadServerHandler;
import com.norrilio.model.service.chain.bookDish.BookDishFrontPrintCheckHandler;
import com.norrilio.model.service.chain.bookDish.BookDishFrontPrintCreateBillHandler;
import com.norrilio.model.service.chain.bookDish.BookDishFrontPrintHandler;
import com.norrilio.model.service.chain.bookDish.BookDishNotifyKitchenCreateBillHandler;
import com.norrilio.model.service.chain.bookDish.BookDishNotifyKitchenPrintHandler;
import com.norrilio.model.service.chain.bookDish.BookDishParam;
import com.norrilio.model.service.chain.checkout.MemberCheckoutPayHandler;
import com.norrilio.model.service.chain.checkout.OnAccountCheckoutPayHandler;
import com.norrilio.model.service.chain.stock.StockCheckoutHandler;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.MappingUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BookDishServiceImpl implements IBookDishService {
    /**
     * Constructor join-point descriptor, built once in the static initializer.
     */
    private static JoinPoint.StaticPart sConstructorPart = null;

    /**
     * Injected during construction and read only by bookDishAdd.
     */
    @Autowired
    private IStoreUserDao mStoreUserDao;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BookDishServiceImpl.java", BookDishServiceImpl.class);
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.BookDishServiceImpl", "", "", ""), 48);
    }

    public BookDishServiceImpl() {
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        // Fields marked @Autowired stay null until this call returns.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * Rejects an unknown userId with USER_NULL before any remote call. It then maps the request
     * into an order, stamps the user's UserName as the operator and returns the server's response.
     */
    @Override
    public LongRsp bookDishAdd(BookDishAddVo vo) throws MException {
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(vo.userId);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        BookDishOrderVo bookDishOrder = MappingUtils.mapping(vo, BookDishOrderVo.class);
        // These two fields are assigned after mapping, so they override whatever the mapping
        // copied.
        bookDishOrder.operateName = storeUser.UserName;
        bookDishOrder.itemList = vo.itemList;
        LongRsp rsp = Api.bookDishOrderAdd(StoreCache.getStoreId(), bookDishOrder);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        return rsp;
    }

    @Override
    public List<BookDishOrderVo> queryBookDishBillList(BookDishQueryVo vo) throws MException {
        // Returns the server's list as is, with no local filtering.
        BookDishOrderListRsp rsp = Api.bookDishOrderList(StoreCache.getStoreId(), vo);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        return rsp.data;
    }

    /**
     * Runs checkout as a chain of handlers added in this order: validation, member payment,
     * on-account payment, server upload, stock, local checkout and printing. The returned print
     * bill is whatever the handlers left in param.printBill.
     */
    @Override
    public PrintBillVo bookDishCheckout(BookDishCheckoutVo vo) throws MException {
        BookDishParam param = MappingUtils.mapping(vo, BookDishParam.class);
        // Payments, member, account and bill are copied from vo directly, after the mapping.
        param.billPaymentList = vo.billPaymentList;
        param.member = vo.member;
        param.account = vo.account;
        param.bookDishBill = vo.bookDishBill;
        HandlerChain<BookDishParam> chain = new HandlerChain<>();
        chain.addHandler(new BookDishCheckoutCheckHandler());
        chain.addHandler(new MemberCheckoutPayHandler<>());
        chain.addHandler(new OnAccountCheckoutPayHandler<>());
        chain.addHandler(new BookDishCheckoutUploadServerHandler());
        chain.addHandler(new StockCheckoutHandler<>());
        chain.addHandler(new BookDishCheckoutHandler());
        chain.addHandler(new BookDishCheckoutPrintHandler());
        chain.doHandler(param);

        // The uploads are notified only after the chain returns; an MException from any handler
        // skips them.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
        UploadObservable.getInstance().notifyUpload("KEY_MEMBER_PAY_RECORD");

        return param.printBill;
    }

    @Override
    public void bookDishNotifyKitchen(BookDishNotifyKitchenVo vo) throws MException {
        // Kitchen notification creates the bill from vo.bill, then prints it.
        BookDishParam param = MappingUtils.mapping(vo, BookDishParam.class);
        param.bookDishBill = vo.bill;
        HandlerChain<BookDishParam> chain = new HandlerChain<>();
        chain.addHandler(new BookDishNotifyKitchenCreateBillHandler());
        chain.addHandler(new BookDishNotifyKitchenPrintHandler());
        chain.doHandler(param);
    }

    @Override
    public void bookDishEditMenu(BookDishEditMenuVo vo) throws MException {
        // Only failure is checked; the returned order list is dropped.
        BookDishOrderListRsp rsp = Api.bookDishOrderUpdateItem(StoreCache.getStoreId(), vo);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
    }

    @Override
    public void bookDishPrint(BookDishPrintVo vo) throws MException {
        BookDishParam param = MappingUtils.mapping(vo, BookDishParam.class);
        param.bookDishBill = vo.bill;
        HandlerChain<BookDishParam> chain = new HandlerChain<>();
        // Front printing checks, creates the bill and prints, in that order.
        chain.addHandler(new BookDishFrontPrintCheckHandler());
        chain.addHandler(new BookDishFrontPrintCreateBillHandler());
        chain.addHandler(new BookDishFrontPrintHandler());
        chain.doHandler(param);
    }

    @Override
    public void bookDishCancel(BookDishCancelVo vo) throws MException {
        // Cancels by order id alone.
        Result rsp = Api.bookDishOrderCancel(StoreCache.getStoreId(), vo.id);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
    }

    @Override
    public StoreBookDishConfig queryBookDishConfig() throws MException {
        // Returns the configuration data from the response.
        BookDishConfigRsp rsp = Api.bookDishConfigGet(StoreCache.getStoreId());
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        return rsp.data;
    }

    @Override
    public void bookDishConfigUpdate(BookDishConfigUpdateVo vo) throws MException {
        // Only failure is checked; nothing is returned.
        Result rsp = Api.bookDishConfigUpdate(StoreCache.getStoreId(), vo);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
    }
}
