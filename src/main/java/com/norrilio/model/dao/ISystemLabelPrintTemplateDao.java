/*
 * Declares one query that lists label print templates for a category string. Its results use the
 * LabelPrintTemplate type from the http entity package rather than a dao entity, and it may throw
 * MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.SystemLabelPrintTemplateDaoImpl;
import com.norrilio.model.http.entity.LabelPrintTemplate;

import java.util.List;

@Repository(SystemLabelPrintTemplateDaoImpl.class)
public interface ISystemLabelPrintTemplateDao {

	/**
	 * 根据分类
	 * 获取标签模板集合
	 * @param category
	 * @return
	 * @throws MException
	 */
	public List<LabelPrintTemplate> getSystemLabelPrintTemplateListByCategory(String category) throws MException;
}
