package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.ShiftUploadData;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.impl.StoreShiftDaoImpl;

import java.util.List;

/**
 * Shift records, bound to StoreShiftDaoImpl. getStoreShiftOn returns the current shift. The upload
 * flag is passed as an int and set for one shift id at a time.
 */
@Repository(StoreShiftDaoImpl.class)
public interface IStoreShiftDao {

	/**
	 * 获取当前交班记录
	 * @return
	 * @throws MException
	 */
	public StoreShift getStoreShiftOn() throws MException;
	
	/**
	 * 根据ID
	 * 删除交班记录
	 * @throws MException
	 */
	public void deleteStoreShiftByPrimaryKey(String id) throws MException;

	/**
	 * 获取需要上传的班次记录
	 * @return
	 * @throws MException
	 */
	public List<ShiftUploadData> getUploadShiftList() throws MException;

	/**
	 * 更新班次记录接受上传数据状态
	 * @param id
	 * @param isUploaded
	 * @throws MException
	 */
	public void updateStoreShiftIsUploaded(String id,int isUploaded) throws MException;
}
