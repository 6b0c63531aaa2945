/*
 * Carries out each table operation by checking its arguments, loading them into a new TableParam,
 * and passing that single object through a HandlerChain of operation-specific handlers. The
 * TableParam is the only state the handlers share, and results such as BillID or printBill are
 * read back from it once the chain returns. After the chain completes, the method signals
 * UploadObservable with one or more upload keys and, for most operations, posts a TableChangeEvent
 * on the event bus. Each new instance registers with AutowiredAspect when it is constructed.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bookTable.BookOpenTableResult;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.ITableService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.table.BookOpenHandler;
import com.norrilio.model.service.chain.table.BookOpenPrintHandler;
import com.norrilio.model.service.chain.table.BookOpenVerifyHandler;
import com.norrilio.model.service.chain.table.CancelMergeTableHandler;
import com.norrilio.model.service.chain.table.ChangeTableHandler;
import com.norrilio.model.service.chain.table.ChangeTablePrintHandler;
import com.norrilio.model.service.chain.table.CleanTableHandler;
import com.norrilio.model.service.chain.table.CleanTablePrintHandler;
import com.norrilio.model.service.chain.table.CopyTableHandler;
import com.norrilio.model.service.chain.table.CopyTableKitchenPrintHandler;
import com.norrilio.model.service.chain.table.CopyTableTemplateBuildHandler;
import com.norrilio.model.service.chain.table.JoinTableHandler;
import com.norrilio.model.service.chain.table.JoinTablePrintHandler;
import com.norrilio.model.service.chain.table.MergeTableHandler;
import com.norrilio.model.service.chain.table.OpenTableHandler;
import com.norrilio.model.service.chain.table.TableParam;
import com.norrilio.model.service.chain.table.TakeTableHandler;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TableServiceImpl implements ITableService {
    /**
     * Static description of this class's constructor execution, built once when the class loads
     * and reused by every constructor call; it stays null until initJoinPoints has run.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;

    static {
        // This must run before any instance is built, because the constructor passes
        // constructorJoinPoint to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Builds a constructor signature for this class and wraps it in a static join point of kind
     * constructor-execution.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("TableServiceImpl.java", TableServiceImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.TableServiceImpl", "", "", ""), 37);
    }

    // Hands each new instance to the autowiring aspect
    public TableServiceImpl() {
        // The same instance is passed as both the this object and the target, so the aspect
        // receives the object being constructed.
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public String openTable(String tableId, Integer peopleCount, String userId, String devId) throws MException {
        // All four arguments, including peopleCount, go through CheckUtils.isOrEmpty; when it
        // flags them, the call fails with PARAM_NULL before any TableParam or handler is created.
        if (CheckUtils.isOrEmpty(tableId, peopleCount, userId, devId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        // BillID is not set here, so the value returned at the end is whatever the TableParam
        // holds after the chain has run.
        TableParam param = new TableParam();
        param.TableID = tableId;
        param.peopleCount = peopleCount;
        param.UserID = userId;
        param.devId = devId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new OpenTableHandler());
        // If doHandler throws, the upload notice and the TableChangeEvent below are skipped, so
        // listeners only hear about operations whose chain returned.
        chain.doHandler(param);
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());

        return param.BillID;
    }

    @Override
    public BookOpenTableResult bookOpenTable(String tableId, Integer peopleCount, String userId, String devId, String bookId) throws MException {
        // bookId is required here on top of the open-table arguments and is stored as BookID for
        // the handlers.
        if (CheckUtils.isOrEmpty(tableId, peopleCount, userId, devId,bookId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableParam param = new TableParam();
        param.TableID = tableId;
        param.peopleCount = peopleCount;
        param.UserID = userId;
        param.devId = devId;
        param.BookID = bookId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new BookOpenVerifyHandler());
        chain.addHandler(new BookOpenHandler());
        chain.addHandler(new BookOpenPrintHandler());
        chain.doHandler(param);
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());

        // Both result fields are copied from the TableParam after the three handlers have had it:
        // billId from BillID and printBill from printBill.
        BookOpenTableResult result = new BookOpenTableResult();
        result.billId = param.BillID;
        result.printBill = param.printBill;

        return result;
    }

    @Override
    public String takeTable(String tableId, Integer peopleCount, String userId, String devId, Integer subTableId) throws MException {
        // subTableId is the extra required input; it reaches TakeTableHandler as SubTableID, and
        // the bill ID again comes back through the TableParam.
        if (CheckUtils.isOrEmpty(tableId, peopleCount, userId, devId, subTableId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableParam param = new TableParam();
        param.TableID = tableId;
        param.peopleCount = peopleCount;
        param.UserID = userId;
        param.devId = devId;
        param.SubTableID = subTableId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new TakeTableHandler());
        chain.doHandler(param);
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());

        return param.BillID;
    }


    @Override
    public PrintBillVo copyTable(String fromBillID, String toTableID, String userId, String devId) throws MException {
        // Copying starts from an existing bill (fromBillID) and targets a table (toTableID), so
        // TableID and peopleCount are left unset on the TableParam.
        if (CheckUtils.isOrEmpty(fromBillID, toTableID, userId, devId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableParam param = new TableParam();
        param.fromBillID = fromBillID;
        param.toTableID = toTableID;
        param.UserID = userId;
        param.devId = devId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new CopyTableHandler());
        chain.addHandler(new CopyTableKitchenPrintHandler());
        chain.addHandler(new CopyTableTemplateBuildHandler());
        chain.doHandler(param);
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());
        // The print data returned is the value left on the TableParam by the chain, not a value
        // built in this method.
        return param.printBill;
    }

    @Override
    public PrintBillVo changeTable(String fromBillID, String toTableID, String userId, String devId) throws MException {
        if (CheckUtils.isOrEmpty(fromBillID, toTableID, userId, devId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableParam param = new TableParam();
        param.fromBillID = fromBillID;
        param.toTableID = toTableID;
        param.UserID = userId;
        param.devId = devId;
        HandlerChain chain = new HandlerChain();
        // This takes the same inputs as copyTable but uses a two-handler chain, and the print
        // handler's output comes back through param.printBill.
        chain.addHandler(new ChangeTableHandler());
        chain.addHandler(new ChangeTablePrintHandler());

        chain.doHandler(param);
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());
        return param.printBill;
    }

    @Override
    public void mergeTable(String fromBillID, String toBillID, String userId) throws MException {
        // Merge works on two bill IDs and needs no device ID; besides the chain, it only sends the
        // KEY_BILL upload notice and posts no TableChangeEvent.
        if (CheckUtils.isOrEmpty(fromBillID, toBillID, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableParam param = new TableParam();
        param.fromBillID = fromBillID;
        param.toBillID = toBillID;
        param.UserID = userId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new MergeTableHandler());
        chain.doHandler(param);

        UploadObservable.getInstance().notifyUpload("KEY_BILL");

    }

    @Override
    public void cancelMergeTable(String billId, String userId) throws MException {
        // Only the bill ID and user ID are needed, and the only signal sent after the chain is the
        // KEY_BILL upload notice.
        if (CheckUtils.isOrEmpty(billId, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        TableParam param = new TableParam();
        param.BillID = billId;
        param.UserID = userId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new CancelMergeTableHandler());
        chain.doHandler(param);

        UploadObservable.getInstance().notifyUpload("KEY_BILL");

    }

    @Override
    public void cleanTable(String billId, String userId) throws MException {
        if (CheckUtils.isOrEmpty(billId, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        TableParam param = new TableParam();
        param.BillID = billId;
        param.UserID = userId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new CleanTableHandler());
        chain.addHandler(new CleanTablePrintHandler());
        chain.doHandler(param);

        // Cleaning sends two upload keys before the TableChangeEvent, and
        // KEY_QR_DISHES_ORDER_COMPLETE is sent by no other method here.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_COMPLETE");
        EventBusUtils.post(new TableChangeEvent());
    }

    @Override
    public PrintBillVo joinTable(String fromBillID, String toBillID, String userId, String devId) throws MException {
        if (CheckUtils.isOrEmpty(fromBillID, toBillID, userId))
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);

        // Like mergeTable, this takes two bill IDs, but it also carries devId into the chain and
        // returns the print data its handlers leave on the TableParam.
        TableParam param = new TableParam();
        param.fromBillID = fromBillID;
        param.toBillID = toBillID;
        param.UserID = userId;
        param.devId = devId;
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new JoinTableHandler());
        chain.addHandler(new JoinTablePrintHandler());
        chain.doHandler(param);

        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());
        return param.printBill;
    }
}
