package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TakeoutOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.impl.StoreTakeoutOrderDaoImpl;

import java.util.List;

/**
 * @description 外卖订单
 */
@Repository(StoreTakeoutOrderDaoImpl.class)
public interface IStoreTakeoutOrderDao {

	/**
	 * 根据订单id
	 * 获取订单
	 * @param orderId
	 * @return
	 */
	public StoreTakeoutOrder getStoreTakeoutOrderByOrderId(long orderId) throws MException;

	/**
	 * 获取外卖订单分页列表
	 * 进行中
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws MException
	 */
	public List<TakeoutOrderVo> getGoingTakeoutOrderVoList(int pageNo, int pageSize) throws MException;

	/**
	 * 获取外卖订单分页列表
	 * 配送中
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws MException
	 */
	public List<TakeoutOrderVo> getDeliveryTakeoutOrderVoList(int pageNo, int pageSize) throws MException;

	/**
	 * 获取外卖订单分页列表
	 * 未出餐的
	 * @return
	 * @throws MException
	 */
	public List<TakeoutOrderVo> getNotMakeMealTakeoutOrderVoList(int pageNo, int pageSize) throws MException;

	/**
	 * 获取未出餐的外卖订单数量
	 * @return
	 * @throws MException
	 */
	public int getNotMakeMealTakeoutOrderCount() throws MException;
	
	/**
	 * 获取外卖订单分页列表
	 * 订单状态为指定的某一个的
	 * @param orderStatus
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws MException
	 */
	public List<TakeoutOrderVo> getTakeoutOrderVoListByOrderStatus(int orderStatus, int pageNo, int pageSize) throws MException;

	/**
	 * 获取外卖订单分页列表
	 * 退款状态为指定的某一个的
	 * @param refundStatus
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws MException
	 */
	public List<TakeoutOrderVo> getTakeoutOrderVoListByRefundStatus(int refundStatus, int pageNo, int pageSize) throws MException;

	/**
	 * 根据订单状态
	 * 获取订单集合(不加限制)
	 * @param orderStatus
	 * @return
	 */
	public List<StoreTakeoutOrder> getStoreTakeoutOrderListByOrderStatus(int orderStatus) throws MException;

	/**
	 * 获取订单分页列表（根据关键字搜索）
	 * @param name
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws MException
	 */
	public List<TakeoutOrderVo> getSearchTakeoutOrderVoList(String name,int pageNo,int pageSize) throws MException;

	/**
	 * 获取订单状态为指定的订单数量
	 * @param orderStatus
	 * @return
	 */
	public int getStoreTakeoutOrderCountByOrderStatus(int orderStatus) throws MException;

	/**
	 * 获取退款状态为指定的订单数量
	 * @param refundStatus
	 * @return
	 */
	public int getStoreTakeoutOrderCountByRefundStatus(int refundStatus) throws MException;

	/**
	 * 获取需打印的用户取消订单
	 * @param cancelNoticeCount
	 * @return
	 */
	public List<StoreTakeoutOrder> getUserCancelTakeoutOrderPrintList(Long cancelNoticeCount) throws MException;

	/**
	 * 是否有外卖用户取消未读订单
	 * @return
	 * @throws MException
	 */
	public boolean hasTakeoutUserCancelOrder(String currentLanguage,Long cancelNoticeCount) throws MException;

	/**
	 * 更新外卖用户取消订单已读
	 * @throws MException
	 */
	public void updateUserCancelOrderHasRead() throws MException;

	/**
	 * 更新订单打印标识
	 * @param orderId
	 * @throws MException
	 */
	public void updateStoreTakeoutOrderCancelPrintById(long orderId) throws MException;

	/**
	 * 获取未被打印通知的用户取消订单数量
	 * @return
	 * @throws MException
	 */
	public int getUserCancelTakeoutOrderCountNotRead() throws MException;

	/**
	 * 获取指定时间段内需自动出餐的外卖订单
	 *
	 * @param beginTime
	 * @param endTime
	 * @return
	 * @throws MException
	 */
	public List<StoreTakeoutOrder> getAutoMakeMealTakeoutOrderList(long beginTime, long endTime) throws MException;

	/**
	 * 是否有新订单通知
	 * @return
	 * @throws MException
	 */
	public boolean hasStoreTakeoutNewOrder(String currentLanguage,long newOrderNoticeCount) throws MException;
	
	/**
	 * 是否有新的取消订单通知
	 * @return
	 * @throws MException
	 */
	public boolean hasStoreTakeoutCancelOrder(String currentLanguage,long newOrderNoticeCount) throws MException;

	/**
	 * 获取所有新通知的外卖订单
	 * @return
	 * @throws MException
	 */
	public List<StoreTakeoutOrder> getStoreTakeoutOrderListForNewOrder(long newOrderNoticeCount) throws MException;

	/**
	 * 获取未被回传给PC的订单
	 * @return 未被回传订单
	 * @throws MException
	 */
	public List<StoreTakeoutOrder> getTakeoutOrderUploadList() throws MException;

	/**
	 * 根据id
	 * 更新外卖订单收据状态
	 * @param id
	 * @throws MException
	 */
	public void updateStoreTakeoutOrderReceiveUploadById(long id) throws MException;

	/**
	 * 根据指定的创建时间临界点
	 * 删除其之前的所有记录
	 * @param leftCreateTime
	 * @throws MException
	 */
	public void deleteStoreTakeoutOrderByLeftCreateTime(long leftCreateTime) throws MException;

}
