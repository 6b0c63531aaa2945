/*
 * Declares queries and state updates for QR dish orders, returning QrDishesOrderVo views or
 * StoreQrDishesOrder entities. Lists are paged by page index and size and filtered by int states,
 * and counts are returned as int. Several updates and reads are keyed by a POS bill id or an order
 * id, and a delete takes a long create time. Every method can throw MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.impl.StoreQrDishesOrderDaoImpl;

import java.util.List;

@Repository(StoreQrDishesOrderDaoImpl.class)
public interface IStoreQrDishesOrderDao {

    List<QrDishesOrderVo> queryMealOrderList(int pageIndex, int pageSize, int state) throws MException;

    List<QrDishesOrderVo> queryAutoPrintMealOrderList(int pageIndex, int pageSize) throws MException;

    List<QrDishesOrderVo> queryAutoPrintMealOrderCancelList(int pageIndex, int pageSize) throws MException;

    int getQrDishesOrderCountByState(int state) throws MException;

    void updateStoreQrDishesOrderCompleteUploadByPosBillId(String posBillId) throws MException;

    void updateStoreQrDishesOrderReceiveUploadByOrderId(String orderId) throws MException;

    /**
     * 根据posBillID返回StoreQrDishesOrder
     */
    StoreQrDishesOrder getStoreQrDishesOrderByPosBillId(String posBillId) throws MException;

    /**
     * 根据posBillID返回StoreQrDishesOrder集合
     */
    List<StoreQrDishesOrder> getStoreQrDishesOrderListByPosBillId(String posBillId) throws MException;


    void updateStoreQrDishesOrderCompleteByPosBillId(String id, String completeTime) throws MException;

    void updateStoreQrDishesOrderCancelByPosBillId(String id, String reason) throws MException;

    /**
     * states is a varargs int array and must come last, so serialNumber and paging come before it;
     * callers may pass any number of states, including none.
     */
    List<QrDishesOrderVo> getQrDishesOrderVoListByStateArray(String serialNumber,int pageIndex, int pageSize, int... states) throws MException;

    int getQrDishesOrderCountByTableIdAndState(String serialNumber, int state) throws MException;

    StoreQrDishesOrder getStoreQrDishesOrderByPrimaryKey(String id) throws MException;

    /**
     * 服务端菜单更新最后一次的updateTime时间
     */
    String getLastOperateTimeByDishes() throws MException;

    /**
     * Companion to getLastOperateTimeByDishes, also returning the time as a String.
     */
    String getLastOperateTimeByMeal() throws MException;

    List<StoreQrDishesOrder> getUploadQrDishesOrderCompleteList() throws MException;

    List<StoreQrDishesOrder> getUploadQrDishesOrderReceiveList() throws MException;

    void deleteStoreQrDishesOrderByLeftCreateTime(long createTime) throws MException;
}
