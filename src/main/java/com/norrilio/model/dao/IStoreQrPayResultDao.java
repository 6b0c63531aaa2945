package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.dao.impl.StoreQrPayResultDaoImpl;

import java.util.List;

/**
 * QR pay results, bound to StoreQrPayResultDaoImpl. A bill id can return a list of
 * StoreQrPayResult rows, while getQrPayResultByBillId returns a single QrPayResult.
 * getUnCheckoutQrPayResult returns only the first unchecked record. Checkout state is set either
 * by row id with an int flag or by bill id with no flag argument.
 */
@Repository(StoreQrPayResultDaoImpl.class)
public interface IStoreQrPayResultDao {

	/**
	 * 获取未结账的第一条订单
	 * @return
	 */
	public QrPayResult getUnCheckoutQrPayResult() throws MException;
	
	/**
	 * 是否有未结账记录
	 * @return
	 * @throws MException
	 */
	public boolean hasUnCheckoutQrPayResult() throws MException;
	
	/**
	 * 根据账单id
	 * 获取扫码结果
	 * @param billId
	 * @return
	 */
	public QrPayResult getQrPayResultByBillId(String billId) throws MException;
	
	/**
	 * 根据账单id
	 * 获取扫码结果记录集合
	 * @param billId
	 * @return
	 * @throws MException
	 */
	public List<StoreQrPayResult> getStoreQrPayResultListByBillId(String billId) throws MException;

	/**
	 * 获取对账结果分页列表
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws MException
	 */
	public List<StoreQrPayResult> getCheckResultList(int pageNo,int pageSize) throws MException;

	/**
	 * 更新结账状态
	 * @param id
	 * @param isCheckout
	 * @throws MException
	 */
	public void updateCheckoutState(long id,int isCheckout) throws MException;

	/**
	 * 更新扫码结账状态（根据指定账单号）
	 * @param billId
	 * @throws MException
	 */
	public void updateStoreQrPayResultCheckoutStateByBillId(String billId) throws MException;

	/**
	 * 更新扫码开单状态（根据指定账单号）
	 * @param billId
	 * @throws MException
	 */
	public void updateStoreQrPayResultPosHandleStateByBillId(String billId) throws MException;

	/**
	 * 获取已扫码成功且未被回传给PC的记录
	 * @return
	 * @throws MException
	 */
	public List<StoreQrPayResult> getStoreQrPayResultReceiveUploadList() throws MException;

	/**
	 * 根据指定的创建时间临界点
	 * 删除其之前的所有记录
	 * @param leftCreateTime
	 * @throws MException
	 */
	public void deleteStoreQrPayResultByLeftCreateTime(long leftCreateTime) throws MException;
}
