/*
 * Manages two sets of label print templates. System templates are only read, while the store's own
 * templates can be listed, read, added, updated and deleted.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.LabelTemplateControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.model.http.entity.LabelPrintTemplate;

import java.util.List;

/**
 * Add and update take the stored StoreLabelPrintTemplate entity, but every read returns the
 * LabelPrintTemplate type instead.
 */
@Controller(LabelTemplateControllerImpl.class)
public interface ILabelTemplateController {

    // ------------- 标签（小）------------

    /**
     * 查询系统标签模板
     */
    List<LabelPrintTemplate> getSystemLabelPrintTemplateList(String templateTypeMajor) throws MException;

    /**
     * Single lookups by id, here and for store templates, declare no MException, while both list
     * calls do.
     */
    LabelPrintTemplate getSystemLabelPrintTemplate(long id);

    /**
     * 查询商户标签打印模板
     */
    List<LabelPrintTemplate> getStoreLabelPrintTemplateList() throws MException;

    /**
     * 本地查询商家标签打印模板
     */
    LabelPrintTemplate getStoreLabelPrintTemplate(long id);

    /**
     * 添加商户标签打印模板
     *
     * @param templateVo
     * @throws MException
     */
    void addStoreLabelPrintTemplate(StoreLabelPrintTemplate templateVo) throws MException;

    /**
     * 修改商家标签打印模板
     *
     * @param templateVo
     */
    void updateStoreLabelPrintTemplate(StoreLabelPrintTemplate templateVo) throws MException;

    /**
     * 删除商家标签打印模板
     *
     * @param id
     */
    void deleteStoreLabelPrintTemplate(long id) throws MException;
}
