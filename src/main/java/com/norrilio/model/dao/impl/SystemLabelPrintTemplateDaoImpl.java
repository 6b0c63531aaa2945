/*
 * Fetches label print templates for one category through a single named query, mapping each row to
 * LabelPrintTemplate.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.ISystemLabelPrintTemplateDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.http.entity.LabelPrintTemplate;

import java.util.List;

public class SystemLabelPrintTemplateDaoImpl implements ISystemLabelPrintTemplateDao {
	public SystemLabelPrintTemplateDaoImpl(){};

	@Override
	public List<LabelPrintTemplate> getSystemLabelPrintTemplateListByCategory(String category) throws MException {
		// The category string is bound as the only parameter of the named query.
		return DbUtils.queryList(LabelPrintTemplate.class, DbQuery.getSql("getSystemLabelPrintTemplateListByCategory"), category);
	}
}
