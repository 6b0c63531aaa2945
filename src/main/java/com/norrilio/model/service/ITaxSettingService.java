/*
 * Declares tax settings in two parts. A single common configuration is read as a
 * StoreTaxCommonConfig entity and written from a CommonConfigUpdateVo. A list of rule
 * configurations is read as TaxRuleConfigVo and changed by add, update and delete, each with its
 * own value type.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigDeleteVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.service.impl.TaxSettingServiceImpl;

import java.util.List;

/**
 * Names TaxSettingServiceImpl as value, with no proxy.
 */
@Service(value = TaxSettingServiceImpl.class)
public interface ITaxSettingService {

    /**
     * 获取税务配置信息
     */
    StoreTaxCommonConfig getTaxCommonConfig() throws MException;

    /**
     * 获取税务规则配置列表
     */
    List<TaxRuleConfigVo> getTaxRuleConfigList() throws MException;

    /**
     * 更新税务通用配置
     */
    void commonConfigUpdate(CommonConfigUpdateVo updateVo) throws MException;

    /**
     * 添加税务规则配置
     */
    void ruleConfigAdd(RuleConfigAddVo addVo) throws MException;

    /**
     * 更新税务规则配置
     */
    void ruleConfigUpdate(RuleConfigUpdateVo updateVo) throws MException;

    /**
     * 删除税务规则配置
     */
    void ruleConfigDelete(RuleConfigDeleteVo deleteVo) throws MException;
}
