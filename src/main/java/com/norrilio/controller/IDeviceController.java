/*
 * Updates terminal details, unbinds a device, changes its wakeup type and deletes a bound device.
 * Each call takes one Vo and returns nothing.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.device.DeviceDeleteVo;
import com.norrilio.controller.entity.device.UnbindVo;
import com.norrilio.controller.entity.device.UpdateVo;
import com.norrilio.controller.entity.device.UpdateWakeupTypeVo;
import com.norrilio.controller.impl.DeviceControllerImpl;
import com.norrilio.exception.MException;

/**
 * Unbind and delete take different Vo types, so one call's input cannot be passed to the other.
 */
@Controller(DeviceControllerImpl.class)
public interface IDeviceController {

    /**
     * 更新终端信息
     * @param update
     */
    void update(UpdateVo update) throws MException;

    /**
     * 设备解绑
     * @param unbind
     */
    void unbind(UnbindVo unbind) throws MException;

    /**
     * 更新设备唤醒类型
     * @param updateWakeupType
     */
    void updateWakeupType(UpdateWakeupTypeVo updateWakeupType) throws MException;

    /**
     * 公司管理 - 设备管理 - 删除绑定设备
     * @param deleteVo
     */
    void delete(DeviceDeleteVo deleteVo) throws MException;
}
