/*
 * Reports which value-added services a store has and starts free trials. Service records are
 * mapped to view objects and merged by checkAndParse with the full catalogue built from
 * ValueAddedServiceProductEnum. The caller therefore sees every catalogued service, with opened
 * ones carrying their record data, ordered by sort. After a trial starts, the matching local
 * feature is switched on through the config service, or, for a store chain, the store data is
 * saved again from the device info API.
 */
package com.norrilio.controller.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.CountryCodeCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.TakeoutConfigCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.controller.entity.StoreValueAddedServiceConfigVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.DeviceInfoRsp;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.service.IConfigService;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.model.service.IValueAddedServiceService;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.MappingUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ValueAddedServiceControllerImpl implements IValueAddedServiceController {

  @Autowired
  private IConfigService mConfigService;
  @Autowired
  private IValueAddedServiceService mService;
  @Autowired
  private IDataDownloadService mDataDownloadService;
  @Autowired
  private IStoreSubjectController mStoreSubjectController;

  @Override
  public SystemValueAddedServiceRecord getUnReadPayResult() throws MException {
    return mService.getUnReadPayResult();
  }

  @Override
  public void setPayResultHasRead(long recordId) throws MException {
    mService.setPayResultHasRead(recordId);
  }

  @Override
  public List<StoreValueAddedServiceConfigVo> getStoreValueAddedServiceList() throws MException {
    return checkAndParse(MappingUtils.mappingList(
        mService.getStoreValueAddedServiceList(),
        StoreValueAddedServiceConfigVo.class));
  }

  @Override
  public List<StoreValueAddedServiceConfigVo> valueAddedServiceFreeTrial(
      String serviceProductCode,
      String trialDuration) throws MException {
    // The trial request and merge run first, so an MException from the service stops the method
    // before any local setting changes.
    List<StoreValueAddedServiceConfigVo> result = checkAndParse(MappingUtils.mappingList(
        mService.valueAddedServiceFreeTrial(serviceProductCode, trialDuration),
        StoreValueAddedServiceConfigVo.class));
    // At most one branch matches the product code, and codes not listed change no local setting.
    // An MException from saving or downloading is printed and swallowed, so the trial list is
    // still returned; other exceptions are not caught.
    try {
      if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.QR_DISHES.getCode())) {
        // The config read from the cache has its switch set and is passed to the config service to
        // save.
        StoreQrDishesOrderConfig config = QrOrderConfigCache.getQrOrderConfig();
        config.enableQrOrder = true;
        mConfigService.saveQrOrderConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.TAKEOUT.getCode())) {
        StoreTakeoutConfig config = TakeoutConfigCache.getTakeoutConfig();
        config.enableTakeout = true;
        mConfigService.saveTakeoutConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.WEIGHT_SCALE.getCode())) {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.weightScaleSwitch = true;
        config.upload = 0;
        mConfigService.saveCommonConfig(config);
        // Besides saving, the weight scale trial calls the USB serial manager's
        // accessGuestDisplay.
        UsbSerialManager.getInstance().accessGuestDisplay();
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.SELF_ORDER.getCode())) {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.selfOrderSwitch = true;
        config.upload = 0;
        mConfigService.saveCommonConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.TAX.getCode())) {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.taxRateSwitch = true;
        config.upload = 0;
        mConfigService.saveCommonConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.MEMBER_FACE_PAY.getCode())) {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.memberFaceSwitch = true;
        config.upload = 0;
        mConfigService.saveCommonConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.SCREEN_ADVERT.getCode())) {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.screenAdvertSwitch = true;
        config.upload = 0;
        mConfigService.saveCommonConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.BILINGUAL_TICKET.getCode())) {
        StoreCommonConfig config = CommonConfigCache.getStoreCommonConfig();
        config.bilingualTicketSwitch = true;
        // The bilingual ticket gets two locales, Simplified Chinese and English, whose toString
        // values are "zh_CN" and "en"; this replaces any list set before.
        config.bilingualLocaleArray = Lists.newArrayList(
            Locale.SIMPLIFIED_CHINESE.toString(),
            Locale.ENGLISH.toString());
        config.upload = 0;
        mConfigService.saveCommonConfig(config);
      } else if (CheckUtils.isEquals(serviceProductCode, ValueAddedServiceProductEnum.STORE_CHAIN.getCode())) {
        // For a store chain no switch is set; device info is fetched synchronously for this store
        // and device, and its data is saved as the store.
        DeviceInfoRsp rsp = Api.getDeviceInfoSync(StoreCache.getStoreId(), DeviceUtils.devId);
        mDataDownloadService.saveStore(rsp.data);
      }
    } catch (MException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Builds the catalogue from the enum, then replaces each entry that has a record in list with
   * that record, after copying the catalogue's display fields onto it and marking it opened.
   * Records whose product code is not in the catalogue are dropped. Example: catalogue A(sort 1),
   * B(sort 2), C(sort 3) and one record with B's code give [A, B-record, C].
   */
  private List<StoreValueAddedServiceConfigVo> checkAndParse(List<StoreValueAddedServiceConfigVo> list) {
    List<StoreValueAddedServiceConfigVo> result = ValueAddedServiceProductEnum.toStoreValueAddedServiceList();
    // An empty list returns the catalogue unchanged, with no country lookup or sorting.
    if (CheckUtils.isEmpty(list)) {
      return result;
    }
    List<StoreValueAddedServiceConfigVo> resultList = Lists.newArrayList();
    List<StoreValueAddedServiceConfigVo> tempList = Lists.newArrayList();
    for (StoreValueAddedServiceConfigVo vo : list) {
      StoreValueAddedServiceConfigVo temp = getByServiceProductCode(
          result,
          vo.serviceProductCode);
      if (temp == null) {
        continue;
      }
      vo.serviceName = temp.serviceName;
      vo.description = temp.description;
      vo.isOpened = true;
      vo.sort = temp.sort;
      vo.serviceCategory = temp.serviceCategory;
      vo.iconResId = temp.iconResId;
      vo.introduction = temp.introduction;
      vo.guideType = temp.guideType;
      vo.guideImageResId = temp.guideImageResId;
      vo.openTime = temp.openTime;
      // Country name and short code come from the cached country matching the record's
      // countryCode; both are empty strings when none is found.
      SystemCountry country = CountryCodeCache.getCountryCode(vo.countryCode);
      vo.countryName = country != null ? country.name : "";
      vo.countryShort = country != null ? country.countryCode : "";
      // The matched catalogue entry is remembered so it can be removed below; if two records share
      // a code, both records are kept.
      tempList.add(temp);
      resultList.add(vo);
    }
    // Removing the matched entries leaves only catalogue services without a record, which are
    // appended as built by the enum.
    result.removeAll(tempList);
    resultList.addAll(result);
    // Entries are ordered by sort through CheckUtils.compare; Collections.sort is stable, so equal
    // sort values keep their current order.
    Collections.sort(resultList, new Comparator<StoreValueAddedServiceConfigVo>() {
      @Override
      public int compare(StoreValueAddedServiceConfigVo lhs, StoreValueAddedServiceConfigVo rhs) {
        return CheckUtils.compare(lhs.sort, rhs.sort);
      }
    });
    return resultList;
  }

  /**
   * Linear scan returning the first entry whose serviceProductCode equals productCode, or null
   * when the list is empty or nothing matches.
   */
  private StoreValueAddedServiceConfigVo getByServiceProductCode(
      List<StoreValueAddedServiceConfigVo> list,
      String productCode) {
    if (CheckUtils.isEmpty(list)) {
      return null;
    }
    for (StoreValueAddedServiceConfigVo vo : list) {
      if (CheckUtils.isEquals(vo.serviceProductCode, productCode)) {
        return vo;
      }
    }
    return null;
  }
}
