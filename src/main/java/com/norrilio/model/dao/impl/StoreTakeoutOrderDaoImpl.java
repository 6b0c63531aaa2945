/*
 * Serves the takeout order table: status flags by id, existence checks and counts, plain and paged
 * lists, a text search, and deletion of rows older than a given time. Numeric arguments are
 * converted to text with String.valueOf before they are bound. Most statements are looked up by
 * name in DbQuery, while the make-meal and search queries are written inline. Paged reads pass
 * pageNo and pageSize to DbUtils.queryList ahead of any bind value.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class StoreTakeoutOrderDaoImpl implements IStoreTakeoutOrderDao{	
	private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

	static {
		Factory factory = new Factory("StoreTakeoutOrderDaoImpl.java", StoreTakeoutOrderDaoImpl.class);
		CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.dao.impl.StoreTakeoutOrderDaoImpl", "", "", ""), 12);
	}

	public StoreTakeoutOrderDaoImpl() {
		// Hands the new instance to the autowiring aspect
		JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}
	
	@Override
	public void updateStoreTakeoutOrderReceiveUploadById(long orderId) throws MException {
		// The long id is bound as text, so 42 reaches the statement as "42".
		DbUtils.execSql(DbQuery.getSql("updateStoreTakeoutOrderReceiveUploadById"), String.valueOf(orderId));
	}
	
	
	@Override
	public void updateUserCancelOrderHasRead() throws MException {
		// Has no parameter, so it updates whatever rows the named statement selects in one call.
		DbUtils.execSql(DbQuery.getSql("updateUserCancelOrderHasRead"));
	}
	
	@Override
	public void updateStoreTakeoutOrderCancelPrintById(long orderId) throws MException {
		DbUtils.execSql(DbQuery.getSql("updateStoreTakeoutOrderCancelPrintById"), String.valueOf(orderId));
	}
	
	
	@Override
	public boolean hasStoreTakeoutNewOrder(String storeId, long serverTimestamp) throws MException {
		// Any positive count gives true: a count of 0 gives false and a count of 3 gives true. The
		// store id is bound before the timestamp.
		return DbUtils.getCount(DbQuery.getSql("hasStoreTakeoutNewOrder"), storeId, String.valueOf(serverTimestamp)) > 0;
	}
	
	@Override
	public boolean hasStoreTakeoutCancelOrder(String storeId, long serverTimestamp) throws MException {
		return DbUtils.getCount(DbQuery.getSql("hasStoreTakeoutCancelOrder"), storeId, String.valueOf(serverTimestamp)) > 0;
	}	
	
	@Override
	public boolean hasTakeoutUserCancelOrder(String storeId, Long serverTimestamp) throws MException { 
		// Takes a boxed Long, and String.valueOf turns null into the text "null" rather than
		// throwing.
		return DbUtils.getCount(DbQuery.getSql("hasTakeoutUserCancelOrder"), storeId, String.valueOf(serverTimestamp)) > 0;
	}
	
	@Override
	public List<StoreTakeoutOrder> getStoreTakeoutOrderListByOrderStatus(int orderStatus) throws MException {
		return DbUtils.queryList(StoreTakeoutOrder.class, DbQuery.getSql("getStoreTakeoutOrderListByOrderStatus"), String.valueOf(orderStatus));
	}
	
	@Override
	public List<StoreTakeoutOrder> getStoreTakeoutOrderListForNewOrder(long countdownStartTime) throws MException {
		return DbUtils.queryList(StoreTakeoutOrder.class, DbQuery.getSql("getStoreTakeoutOrderListForNewOrder"), String.valueOf(countdownStartTime));
	}
	
	@Override
	public List<StoreTakeoutOrder> getUserCancelTakeoutOrderPrintList(Long countdownStartTime) throws MException { 
		return DbUtils.queryList(StoreTakeoutOrder.class, DbQuery.getSql("getUserCancelTakeoutOrderPrintList"), String.valueOf(countdownStartTime));
	}
	
	@Override
	public StoreTakeoutOrder getStoreTakeoutOrderByOrderId(long orderId) throws MException {
		return DbUtils.queryObject(StoreTakeoutOrder.class, DbQuery.getSql("getStoreTakeoutOrderByOrderId"), String.valueOf(orderId));
	}
		
	@Override
	public List<StoreTakeoutOrder> getTakeoutOrderUploadList() throws MException {
		return DbUtils.queryList(StoreTakeoutOrder.class, DbQuery.getSql("getTakeoutOrderUploadList"));
	}

	@Override
	public int getStoreTakeoutOrderCountByOrderStatus(int orderStatus) throws MException {
		// Returns the raw count instead of a boolean, for the single status bound as text.
		return DbUtils.getCount(DbQuery.getSql("getStoreTakeoutOrderCountByOrderStatus"), String.valueOf(orderStatus));
	}
	
	@Override
	public int getStoreTakeoutOrderCountByRefundStatus(int refundStatus) throws MException {
		return DbUtils.getCount(DbQuery.getSql("getStoreTakeoutOrderCountByRefundStatus"), String.valueOf(refundStatus));
	}
	
	@Override
	public int getUserCancelTakeoutOrderCountNotRead() throws MException { 
		return DbUtils.getCount(DbQuery.getSql("getUserCancelTakeoutOrderCountNotRead"));
	}	
	
	@Override
	public int getNotMakeMealTakeoutOrderCount() throws MException {
		// Uses the same filter as the inline make-meal lists below, orderStatus 4 or 6 with
		// makeMealState 0, so this count and the paged list cover the same rows.
		return DbUtils.getCount("select * from StoreTakeoutOrder where orderStatus in (4,6) and makeMealState=0");
	}
	
	@Override
	public List<TakeoutOrderVo> getTakeoutOrderVoListByOrderStatus(int orderStatus, int pageNo, int pageSize) throws MException {
		// pageNo and pageSize come before the status, which is the only bound value, and all three
		// go to queryList in that order.
		return DbUtils.queryList(TakeoutOrderVo.class, DbQuery.getSql("getTakeoutOrderVoListByOrderStatus"), pageNo, pageSize, String.valueOf(orderStatus));
	}
	
	@Override
	public List<TakeoutOrderVo> getTakeoutOrderVoListByRefundStatus(int refundStatus, int pageNo, int pageSize) throws MException {
		return DbUtils.queryList(TakeoutOrderVo.class, DbQuery.getSql("getTakeoutOrderVoListByRefundStatus"), pageNo, pageSize, String.valueOf(refundStatus));
	}

	@Override
	public List<TakeoutOrderVo>  getDeliveryTakeoutOrderVoList(int pageNo, int pageSize) throws MException {
		return DbUtils.queryList(TakeoutOrderVo.class, DbQuery.getSql("getDeliveryTakeoutOrderVoList"), pageNo, pageSize);
	}


	@Override
	public List<TakeoutOrderVo> getGoingTakeoutOrderVoList(int pageNo, int pageSize) throws MException {
		return DbUtils.queryList(TakeoutOrderVo.class, DbQuery.getSql("getGoingTakeoutOrderVoList"), pageNo, pageSize);
	}

	@Override
	public List<TakeoutOrderVo> getNotMakeMealTakeoutOrderVoList(int pageNo,int pageSize) throws MException {
		// Oldest orders come first because the rows are sorted by orderCreateTime.
		final String sql = "select * from StoreTakeoutOrder where orderStatus in (4,6) and makeMealState=0 order by orderCreateTime";
		return DbUtils.queryList(TakeoutOrderVo.class, sql, pageNo, pageSize);
	}	
	
	@Override
	public List<TakeoutOrderVo> getSearchTakeoutOrderVoList(String text, int pageNo,int pageSize) throws MException {
		final String sql = "select * from StoreTakeoutOrder where (orderIdView like ?) order by orderCreateTime";
		// The text is wrapped in percent signs so it matches anywhere in orderIdView: "12" becomes
		// "%12%". A null text becomes "%null%", and any % or _ in the text also acts as a LIKE
		// wildcard.
		return DbUtils.queryList(TakeoutOrderVo.class, sql, pageNo, pageSize, "%" + text + "%");
	}

	@Override
	public void deleteStoreTakeoutOrderByLeftCreateTime(long time) throws MException {
		// Deletes by a creation-time cutoff bound as text; the item and update DAOs have matching
		// deletes that take the same kind of cutoff.
		DbUtils.execSql(DbQuery.getSql("deleteStoreTakeoutOrderByLeftCreateTime"), String.valueOf(time));
	}	

	@Override
	public List<StoreTakeoutOrder> getAutoMakeMealTakeoutOrderList(long startTime, long endTime) throws MException {
		// Both bounds are strict: with startTime 1000 and endTime 2000, a makeMealTime of 1500 is
		// returned but 1000 and 2000 are not. Results are sorted by makeMealTime.
		final String sql = "select * from StoreTakeoutOrder where orderStatus in (4,6) and makeMealState=0 and makeMealTime>? and makeMealTime<? order by makeMealTime";
		return DbUtils.queryList(StoreTakeoutOrder.class, sql, String.valueOf(startTime), String.valueOf(endTime));
	}
}
