/*
 * Declares tax settings: one common configuration, read as StoreTaxCommonConfig and changed by
 * commonConfigUpdate, and a list of rule configurations with add, update and delete. Each write
 * takes its own Vo type, and neither read takes a store id argument.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigDeleteVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.controller.impl.TaxSettingControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;

import java.util.List;

@Controller(value = TaxSettingControllerImpl.class)
public interface ITaxSettingController {
    void commonConfigUpdate(CommonConfigUpdateVo commonConfigUpdateVo) throws MException;
    StoreTaxCommonConfig getTaxCommonConfig() throws MException;
    /**
     * Rules come back as TaxRuleConfigVo, while the common config comes back as the
     * StoreTaxCommonConfig entity from the dao package.
     */
    List<TaxRuleConfigVo> getTaxRuleConfigList() throws MException;
    void ruleConfigAdd(RuleConfigAddVo ruleConfigAddVo) throws MException;
    void ruleConfigDelete(RuleConfigDeleteVo ruleConfigDeleteVo) throws MException;
    void ruleConfigUpdate(RuleConfigUpdateVo ruleConfigUpdateVo) throws MException;
}
