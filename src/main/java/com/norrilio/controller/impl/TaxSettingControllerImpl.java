/*
 * Exposes the store tax settings, a single common configuration plus a list of tax rules that can
 * be added, updated and deleted, through ITaxSettingController. Every method hands its value
 * object straight to the tax setting service and returns or rethrows what that service gives, so
 * checks and persistence happen there.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITaxSettingController;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.taxSetting.CommonConfigUpdateVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigAddVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigDeleteVo;
import com.norrilio.controller.entity.taxSetting.RuleConfigUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.service.ITaxSettingService;

import java.util.List;

public class TaxSettingControllerImpl implements ITaxSettingController {

  /**
   * Set from outside this class; every method dereferences it, so it must be in place before the
   * first call.
   */
  @Autowired
  private ITaxSettingService mTaxSettingService;

  @Override
  public void commonConfigUpdate(CommonConfigUpdateVo vo) throws MException {
    mTaxSettingService.commonConfigUpdate(vo);
  }

  @Override
  public StoreTaxCommonConfig getTaxCommonConfig() throws MException {
    return mTaxSettingService.getTaxCommonConfig();
  }

  @Override
  public void ruleConfigAdd(RuleConfigAddVo vo) throws MException {
    mTaxSettingService.ruleConfigAdd(vo);
  }

  @Override
  public void ruleConfigUpdate(RuleConfigUpdateVo vo) throws MException {
    mTaxSettingService.ruleConfigUpdate(vo);
  }

  @Override
  public void ruleConfigDelete(RuleConfigDeleteVo vo) throws MException {
    mTaxSettingService.ruleConfigDelete(vo);
  }

  @Override
  public List<TaxRuleConfigVo> getTaxRuleConfigList() throws MException {
    return mTaxSettingService.getTaxRuleConfigList();
  }
}
