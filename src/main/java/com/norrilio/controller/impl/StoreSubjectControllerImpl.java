/*
 * Manages a store's subjects by sending each change (enable flag, add, reorder, delete) to the
 * remote Api first and only then mirroring it in the local database. Every method rejects missing
 * parameters with PARAM_NULL. A failed server result is turned into an MException before any local
 * data is touched. After a successful write, SubjectCache is cleared as the last step. The store
 * is always taken from StoreCache.getStoreId(), never from the arguments.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class StoreSubjectControllerImpl implements IStoreSubjectController {

	@Autowired
	private IStoreSubjectDao mStoreSubjectDao;

	@Override
	public void updateSubject(String subjectId, Boolean isEnable,
			String tableId) throws MException {
		if (CheckUtils.isOrEmpty(subjectId,isEnable,tableId)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}

		// A subject missing from the local table falls back to the built-in MSubjectEnum
		// definition, so predefined subjects can be toggled before they exist locally; if neither
		// source knows the id, SUBJECT_NULL is thrown.
		StoreSubject subject = mStoreSubjectDao
				.getStoreSubjectByPrimaryKey(subjectId);
		if (subject == null) {
			subject = MSubjectEnum.getSubjectById(subjectId);
		}

		if (subject == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.SUBJECT_NULL);
		}

		int storeId = StoreCache.getStoreId();
		// The Boolean becomes 1 for true and 0 for false, and the same int is both sent to the
		// server and written to the local record.
		int subjectEnable = !isEnable ? 0 : 1;

		Result result;
		try {
			result = Api.subjectUpdateSync(storeId, subjectId, subjectEnable);
			if (!ResultHelper.isSuccess(result)) {
				throw MExceptionBuilder.buildException(result);
			}
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}

		subject.isEnable = subjectEnable;
		// insertOrUpdate is used because the subject may have come from MSubjectEnum and so may
		// not be stored locally yet.
		DbUtils.insertOrUpdate(subject);

		SubjectCache.clear();
	}

	@Override
	public SubjectVo addSubject(String subjectName, String tableId)
			throws MException {
		if (CheckUtils.isOrEmpty(subjectName, tableId)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}

		StoreSubject subject = mStoreSubjectDao
				.getStoreSubjectBySubjectName(subjectName);
		if (subject != null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.NAME_EXIST);
		}

		// 保存到数据库，同时上传到服务器
		int maxSort = mStoreSubjectDao.getStoreSubjectLastSort();
		// New subjects go to the end: if the current highest sort is 4, the new subject gets 5,
		// and that value is sent to the server and stored locally.
		int sort = maxSort + 1;

		StringRsp result = Api.subjectAddSync(StoreCache.getStoreId(),
				subjectName, sort);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}

		subject = new StoreSubject();
		// The local key is the id the server returned, so the local and remote records share the
		// same SubjectID.
		subject.SubjectID = result.data;
		subject.SubjectName = subjectName;
		subject.sort = sort;
		DbUtils.insert(subject);
		SubjectCache.clear();

		return MappingUtils.mapping(subject, SubjectVo.class);
	}

	@Override
	public void sortSubject(List<SortItemVo> vo) throws MException {
		if (CheckUtils.isEmpty(vo)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}

		// The whole list goes to the server in one call; local sort values are written only
		// afterwards, one row per item, keyed by item.key.
		Result result = Api.subjectSortSync(StoreCache.getStoreId(), vo);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}

		// add above success then save to database.
		for (SortItemVo item : vo) {
			mStoreSubjectDao.updateStoreSubjectSort(item.key, item.sort);
		}

		SubjectCache.clear();
	}

	@Override
	public void deleteSubject(String subjectId, String tableId)
			throws MException {
		if (CheckUtils.isOrEmpty(subjectId, tableId)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		}

		// Default subjects are refused before any server call, so nothing changes remotely or
		// locally for them.
		if (MSubjectEnum.isDefaultSubject(subjectId)) {
			throw MExceptionBuilder
					.buildException(MExceptionEnum.DEFAULT_SUBJECT_NOT_ALLOW_DELETE);
		}

		int storeId = StoreCache.getStoreId();
		Result result = Api.subjectDeleteSync(storeId, subjectId);
		if (ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		DbUtils.deleteById(StoreSubject.class, subjectId);

		SubjectCache.clear();
	}
}
