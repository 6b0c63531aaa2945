/*
 * Carries out table bookings locally: add, update, cancel, menu update and kitchen notification.
 * Each operation fills a TableBookParam and passes it through a HandlerChain of handlers. addBook
 * and cancelBook do not run their logic directly. They build a join point, a closure and the
 * cached @Monitor annotation, then pass these to MonitorAspect.aroundCheckMonitor, and the
 * closure's run reaches the static *Body method. After the chain returns, add and cancel notify
 * upload observers with "KEY_BILL" and post a TableChangeEvent. Update only posts the event, and
 * updateMenu only notifies uploads. Static join point parts are built once at class load, and each
 * constructor call goes through AutowiredAspect.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.ITableBookService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.tableBook.AddBookBillHandler;
import com.norrilio.model.service.chain.tableBook.AddBookBillKitchenPrintHandler;
import com.norrilio.model.service.chain.tableBook.AddBookHandler;
import com.norrilio.model.service.chain.tableBook.AddBookVerifyHandler;
import com.norrilio.model.service.chain.tableBook.CancelBookHandler;
import com.norrilio.model.service.chain.tableBook.NotifyKitchenVerifyHandler;
import com.norrilio.model.service.chain.tableBook.TableBookParam;
import com.norrilio.model.service.chain.tableBook.UpdateBookHandler;
import com.norrilio.model.service.chain.tableBook.UpdateMenuHandler;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.MappingUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableBookServiceImpl implements ITableBookService {
    /**
     * Filled by reflection on the first addBook call and reused by every later call.
     */
    private static Annotation sAddBookAnnotation;
    private static Annotation sCancelBookAnnotation;
    /**
     * Descriptors that Factory.makeJP needs. They are set once in the static initializer, before
     * any constructor or monitored method can use them.
     */
    private static JoinPoint.StaticPart sConstructorPart = null;
    private static JoinPoint.StaticPart sAddBookPart = null;
    private static JoinPoint.StaticPart sCancelBookPart = null;

    static {
        initStaticParts();
    }

    // Join point metadata used by the aspects
    private static void initStaticParts() {
        Factory factory = new Factory("TableBookServiceImpl.java", TableBookServiceImpl.class);
        // The parameter type and name lists are colon-separated strings. Keep them in step with
        // the actual addBook and cancelBook parameters so the join point describes the real
        // method.
        sConstructorPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableBookServiceImpl", "", "", ""), 32);
        sAddBookPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addBook", "com.norrilio.model.service.impl.TableBookServiceImpl",
                "com.norrilio.controller.entity.TableBookVo:java.lang.String", "tableBook:UserID",
                "com.norrilio.exception.MException", "void"), 37);
        sCancelBookPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cancelBook", "com.norrilio.model.service.impl.TableBookServiceImpl",
                "java.lang.String:java.lang.String", "BookID:UserID", "com.norrilio.exception.MException", "void"), 78);
    }

    public TableBookServiceImpl() {
        // The constructor-execution join point passes this new instance to
        // AutowiredAspect.beforeConstructor before the constructor returns.
        JoinPoint point = Factory.makeJP(sConstructorPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * Holds the real addBook logic. It is static and receives the instance explicitly because it
     * is reached through TableBookServiceImpl$AjcClosure1.run.
     */
    static final void addBookBody(TableBookServiceImpl impl, TableBookVo tableBook, String UserID, JoinPoint point) {
        try {
            // Fails with PARAM_NULL before any handler runs when CheckUtils.isOrEmpty reports the
            // booking or the user id as missing.
            if (CheckUtils.isOrEmpty(tableBook, UserID))
                throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

            TableBookParam param = new TableBookParam();
            param.tableBook = tableBook;
            param.UserID = UserID;
            // Copies the booking's kitchen-notify flag onto the param object that every handler in
            // the chain receives.
            param.isNotifyKitchen = tableBook.isNotifyKitchen;

            // Handlers are added in the order verify, booking, bill, kitchen print, and they all
            // share one param object.
            HandlerChain<TableBookParam> chain = new HandlerChain<>();
            chain.addHandler(new AddBookVerifyHandler());
            chain.addHandler(new AddBookHandler());
            chain.addHandler(new AddBookBillHandler());
            chain.addHandler(new AddBookBillKitchenPrintHandler());
            chain.doHandler(param);

            // These lines run only when doHandler returns without throwing. A failed handler
            // therefore sends no upload notice and no table-change event.
            UploadObservable.getInstance().notifyUpload("KEY_BILL");
            EventBusUtils.post(new TableChangeEvent());
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void addBook(TableBookVo tableBook, String UserID) throws MException {
        try {
            JoinPoint point = Factory.makeJP(sAddBookPart, this, this, tableBook, UserID);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] args = {this, tableBook, UserID, point};
            // The closure stores this, both arguments and the join point in the order its run
            // method reads them.
            ProceedingJoinPoint proceedingPoint = new TableBookServiceImpl$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            // The reflective lookup of @Monitor happens only while the static cache is empty.
            Annotation annotation = sAddBookAnnotation;
            if (annotation == null) {
                annotation = TableBookServiceImpl.class.getDeclaredMethod("addBook", TableBookVo.class, String.class)
                        .getAnnotation(Monitor.class);
                sAddBookAnnotation = annotation;
            }
            // How and whether the closure runs is decided by the aspect. Whatever
            // aroundCheckMonitor throws is passed on as is.
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void updateBook(TableBookVo tableBook, String UserID) throws MException {
        if (CheckUtils.isOrEmpty(tableBook, UserID))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableBookParam param = new TableBookParam();
        param.tableBook = tableBook;
        param.UserID = UserID;

        HandlerChain<TableBookParam> chain = new HandlerChain<>();
        chain.addHandler(new UpdateBookHandler());
        chain.doHandler(param);

        EventBusUtils.post(new TableChangeEvent());
    }

    /**
     * Holds the real cancelBook logic, reached through TableBookServiceImpl$AjcClosure3.run.
     */
    static final void cancelBookBody(TableBookServiceImpl impl, String BookID, String UserID, JoinPoint point) {
        try {
            if (CheckUtils.isOrEmpty(BookID, UserID))
                throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

            TableBookParam param = new TableBookParam();
            // Only the booking id and user are set, and tableBook stays unset on this param.
            param.BookID = BookID;
            param.UserID = UserID;

            HandlerChain<TableBookParam> chain = new HandlerChain<>();
            chain.addHandler(new CancelBookHandler());
            chain.doHandler(param);

            // As in addBookBody, this runs only after the chain completes without throwing.
            UploadObservable.getInstance().notifyUpload("KEY_BILL");
            EventBusUtils.post(new TableChangeEvent());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void cancelBook(String BookID, String UserID) throws MException {
        try {
            JoinPoint point = Factory.makeJP(sCancelBookPart, this, this, BookID, UserID);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] args = {this, BookID, UserID, point};
            // The array order is target, booking id, user id, join point, which
            // TableBookServiceImpl$AjcClosure3.run depends on.
            ProceedingJoinPoint proceedingPoint = new TableBookServiceImpl$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            // Cached separately from the addBook annotation and filled the same way on first use.
            Annotation annotation = sCancelBookAnnotation;
            if (annotation == null) {
                annotation = TableBookServiceImpl.class.getDeclaredMethod("cancelBook", String.class, String.class)
                        .getAnnotation(Monitor.class);
                sCancelBookAnnotation = annotation;
            }
            aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void updateMenu(UpdateMenuVo updateMenuVo) throws MException {
        TableBookParam param = MappingUtils.mapping(updateMenuVo, TableBookParam.class);
        // Set explicitly after the generic mapping, so the param always holds the request's own
        // item list whatever the mapping copied.
        param.billItemList = updateMenuVo.billItemList;

        HandlerChain<TableBookParam> chain = new HandlerChain<>();
        chain.addHandler(new UpdateMenuHandler());
        chain.doHandler(param);

        // Menu changes notify upload observers but post no TableChangeEvent.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
    }

    @Override
    public void notifyKitchen(String BookID, String UserID) throws MException {
        TableBookParam param = new TableBookParam();
        param.BookID = BookID;
        param.UserID = UserID;
        param.isNotifyKitchen = true;

        HandlerChain<TableBookParam> chain = new HandlerChain<>();
        chain.addHandler(new NotifyKitchenVerifyHandler());
        chain.addHandler(new AddBookBillKitchenPrintHandler());
        chain.doHandler(param);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast does not check anything and the original throwable is thrown.
        // Callers write "throw rethrow(...)" only so the method visibly ends there.
        throw (T) thrown;
    }
}
