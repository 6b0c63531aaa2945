package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.SystemAdvertPlayRecord;
import com.norrilio.model.dao.impl.SystemAdvertPlayRecordDaoImpl;

import java.util.List;

/**
 * Advert play records, bound to SystemAdvertPlayRecordDaoImpl. A record is found by advert id and
 * a long play date. playCount is added to the advert's count, so adding 3 to 10 gives 13.
 */
@Repository(SystemAdvertPlayRecordDaoImpl.class)
public interface ISystemAdvertPlayRecordDao {

	/**
	 * 根据广告ID和播放日期
	 * 获取播放记录
	 * @param customerAdvertID
	 * @param playDate
	 * @return
	 * @throws MException
	 */
	public SystemAdvertPlayRecord getSystemAdvertPlayRecordByPlayDate(String customerAdvertID,long playDate) throws MException;
	
	/**
	 * 根据广告ID
	 * 增加播放记录的播放量
	 * @param playCount
	 * @throws MException
	 */
	public void addSystemAdvertPlayRecordPlayCount(String customerAdvertID,int playCount) throws MException;
	
	/**
	 * 获取所有播放记录的分页列表
	 * @return
	 * @throws MException
	 */
	public List<SystemAdvertPlayRecord> getList(int pageNo,int pageSize) throws MException;

	/**
	 * 根据播放记录ID
	 * 删除播放记录
	 * @param primaryKey
	 * @throws MException
	 */
	public void delete(String primaryKey) throws MException;
}
