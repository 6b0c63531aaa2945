/*
 * Fixes ResultData's type argument to a list of SystemLabelPrintTemplate entries.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.SystemLabelPrintTemplate;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class SystemLabelTemplateListRsp extends ResultData<List<SystemLabelPrintTemplate>> {
}
