/*
 * Serves label print templates from two sources. System templates come through the injected DAO by
 * category, with a fallback to the common category when a category has none. Store templates come
 * from local DbUtils tables and are mapped into LabelPrintTemplate. Store template writes go to
 * the server first and reach the local table only after the server accepts them, and the server
 * supplies the id of each new template.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.ISystemLabelPrintTemplateDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.dao.entity.SystemLabelPrintTemplate;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class LabelTemplateControllerImpl implements ILabelTemplateController {

    @Autowired
    private ISystemLabelPrintTemplateDao mSystemLabelPrintTemplateDao;

    @Override
    public List<LabelPrintTemplate> getSystemLabelPrintTemplateList(String category) throws MException {
        List<LabelPrintTemplate> list = mSystemLabelPrintTemplateDao.getSystemLabelPrintTemplateListByCategory(category);
        // Falls back once: if a non-common category yields an empty list, the COMMON category is
        // queried instead; if category already is the COMMON id, the empty result is returned
        // without a second query, and the fallback list may itself be empty.
        if(CheckUtils.isEmpty(list) && !CheckUtils.isEquals(category, LabelTypeEnum.COMMON.getId())){
            list = mSystemLabelPrintTemplateDao.getSystemLabelPrintTemplateListByCategory(LabelTypeEnum.COMMON.getId());
        }
        return list;
    }

    @Override
    public List<LabelPrintTemplate> getStoreLabelPrintTemplateList() throws MException {
        return MappingUtils.mappingList(DbUtils.queryList(StoreLabelPrintTemplate.class), LabelPrintTemplate.class);
    }

    @Override
    public LabelPrintTemplate getSystemLabelPrintTemplate(long id) {
        try {
            // The long id becomes a String primary key; on an MException the error is logged and
            // null is returned, so callers must handle null.
            SystemLabelPrintTemplate template =  DbUtils.queryObjectByPrimaryKey(SystemLabelPrintTemplate.class, String.valueOf(id));
            return MappingUtils.mapping(template, LabelPrintTemplate.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LabelPrintTemplate getStoreLabelPrintTemplate(long id) {
        try {
            StoreLabelPrintTemplate template = DbUtils.queryObjectByPrimaryKey(StoreLabelPrintTemplate.class, String.valueOf(id));
            return MappingUtils.mapping(template, LabelPrintTemplate.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        return null;
    }

	@Override
	public void addStoreLabelPrintTemplate(StoreLabelPrintTemplate template) throws MException {
		// 请求服务器
		LongRsp rsp = Api.addStoreLabelTemplate(StoreCache.getStoreId(), template);
		// The server's response carries the new template id in rsp.data, which is written into the
		// caller's template before the local insert so that both sides share one id.
		if(ResultHelper.isFailed(rsp)) throw MExceptionBuilder.buildException(rsp);
		// 绑定id
		template.id = rsp.data.longValue();
		// 插入本地
		DbUtils.insert(template);
	}

	@Override
	public void updateStoreLabelPrintTemplate(StoreLabelPrintTemplate template) throws MException {
		// 请求服务器
		Result result = Api.updateStoreLabelTemplate(StoreCache.getStoreId(), template);
		if(ResultHelper.isFailed(result)) throw MExceptionBuilder.buildException(result);
		// 更新本地
		DbUtils.update(template);
	}

	@Override
	public void deleteStoreLabelPrintTemplate(long id) throws MException {
		// 请求服务器
		Result result = Api.deleteStoreLabelTemplate(StoreCache.getStoreId(), id);
		// The local delete uses the id as a String key, matching the lookup in
		// getStoreLabelPrintTemplate, and runs only after the server delete succeeds.
		if(ResultHelper.isFailed(result)) throw MExceptionBuilder.buildException(result);
		// 删除本地
		DbUtils.deleteById(StoreLabelPrintTemplate.class, String.valueOf(id));
	}
}
