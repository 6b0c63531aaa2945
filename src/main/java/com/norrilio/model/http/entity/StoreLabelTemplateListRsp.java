/*
 * Binds ResultData's type parameter to a list of StoreLabelPrintTemplate and adds no members.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.http.ResultData;

import java.util.List;

public class StoreLabelTemplateListRsp extends ResultData<List<StoreLabelPrintTemplate>> {
}
