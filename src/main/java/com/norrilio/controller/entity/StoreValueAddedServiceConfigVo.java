/*
 * Describes one value-added service offered to a store. It holds the product code, name,
 * description, billing type, usage count and timeout, and the country. It also records whether the
 * service is bought or needs opening, its sort weight and category, a navigation path, and display
 * resources. countryCode is set from CountryCodeEnum.CN.getId() each time an object is created,
 * while every other field starts at false, 0 or null. Only toString has code.
 */
package com.norrilio.controller.entity;

import com.norrilio.constant.res.CountryCodeEnum;

public class StoreValueAddedServiceConfigVo {

  /**
   * 扫码点餐标识
   */
  public String serviceProductCode;
  public String serviceName;
  public String description;
  /**
   * 服务类型：NEED_RENEWING 需要续费的，ONLY_ONCE仅需付费一次的
   */
  public String serviceType;
  /**
   * Usage count as an int starting at 0; serviceTimeout beside it is a string and is not parsed
   * here.
   */
  public int serviceUsedCount;
  public String serviceTimeout;
  // 国家代码
  public String countryCode = CountryCodeEnum.CN.getId();
  // 国家名称
  public String countryName;
  // 国家短名称
  public String countryShort;
  // 是否购买
  public boolean isOpened;
  // 控制服务排序
  public int sort;
  // 服务分类，0自有服务，1:第三方服务
  public int serviceCategory;
  // 用于控制收银服务布局导航的路径
  public String path;

  // 后期的，图标、介绍、指南
  // 图标资源id
  public int iconResId;
  public String introduction;
  public String guideType;
  public int guideImageResId;
  // 开通时间
  public String openTime;

  // 此服务是否需要开启
  public boolean isNeedOpen;

  /**
   * Prints the fields from serviceProductCode through openTime; strings are quoted while ints and
   * booleans are not.
   */
  @Override
  public String toString() {
    // An unbought service therefore shows isOpened=false and an unset sort shows sort=0.
    return "StoreValueAddedServiceConfigVo{"
        + "serviceProductCode='"
        + serviceProductCode
        + '\''
        + ", serviceName='"
        + serviceName
        + '\''
        + ", description='"
        + description
        + '\''
        + ", serviceType='"
        + serviceType
        + '\''
        + ", serviceUsedCount="
        + serviceUsedCount
        + ", serviceTimeout='"
        + serviceTimeout
        + '\''
        + ", countryCode='"
        + countryCode
        + '\''
        + ", countryName='"
        + countryName
        + '\''
        + ", countryShort='"
        + countryShort
        + '\''
        + ", isOpened="
        + isOpened
        + ", sort="
        + sort
        + ", serviceCategory="
        + serviceCategory
        + ", path='"
        + path
        + '\''
        + ", iconResId="
        + iconResId
        + ", introduction='"
        + introduction
        + '\''
        + ", guideType='"
        + guideType
        + '\''
        + ", guideImageResId="
        + guideImageResId
        + ", openTime='"
        + openTime
        + '\''
        + '}';
  }
}
