/*
 * Declares create, update, delete and list calls for promotion activity configurations, bound to
 * PromoteActiveControllerImpl. Add and update both take PromoteActiveConfigAddVo and return a
 * PromoteActiveVo, delete takes a PromoteActiveConfigDeleteVo, and the list query takes an int
 * promoteType.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.promote.PromoteActiveConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveConfigDeleteVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.impl.PromoteActiveControllerImpl;
import com.norrilio.exception.MException;

import java.util.List;

@Controller(PromoteActiveControllerImpl.class)
public interface IPromoteActiveController {

    /**
     * 增加活动配置
     */
    PromoteActiveVo addPromoteActiveConfig(PromoteActiveConfigAddVo promoteActiveConfigAddVo) throws MException;

    /**
     * 更新活动配置
     */
    PromoteActiveVo updatePromoteActiveConfig(PromoteActiveConfigAddVo promoteActiveConfigDeleteVo) throws MException;

    /**
     * 删除活动配置
     */
    void deletePromoteActiveConfig(PromoteActiveConfigDeleteVo promoteActiveConfigDeleteVo) throws MException;

    /**
     * 获取活动列表
     *
     */
    List<PromoteActiveVo> getPromoteActiveList(int promoteType) throws MException;

}
