/*
 * Applies device edits for the current store. Each method checks its value object with
 * ValidatedResult.verify, sends the change to the server, and throws the built MException on
 * failure before touching local data. After the server accepts, the matching StoreDevice row is
 * updated or deleted, and StoreDeviceCache is cleared in every case except the name update. A
 * changed wakeup type also restarts PushManager.
 */
package com.norrilio.controller.impl;

import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.IDeviceController;
import com.norrilio.controller.entity.device.DeviceDeleteVo;
import com.norrilio.controller.entity.device.UnbindVo;
import com.norrilio.controller.entity.device.UpdateVo;
import com.norrilio.controller.entity.device.UpdateWakeupTypeVo;
import com.norrilio.controller.manager.push.PushManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;

public class DeviceControllerImpl implements IDeviceController {


    @Override
    public void update(UpdateVo vo) throws MException {
        ValidatedResult.verify(vo);

        Result result = Api.deviceUpdate(StoreCache.getStoreId(), vo.devId, vo.devName);
        if(ResultHelper.isFailed(result)) throw  MExceptionBuilder.buildException(result);

        StoreDevice device = StoreDeviceCache.getDeviceById(vo.devId);
        // A device missing from the cache gets no local change, though the server has already been
        // updated.
        if(device != null){
            device.devName = vo.devName;
            DbUtils.update(device);
        }
    }

    @Override
    public void unbind(UnbindVo vo) throws MException {
        ValidatedResult.verify(vo);

        Result result = Api.deviceUnbind(StoreCache.getStoreId(), vo.devId);
        if(ResultHelper.isFailed(result)) throw  MExceptionBuilder.buildException(result);

        StoreDevice device = StoreDeviceCache.getDeviceById(vo.devId);
        // The disabled flag and the cache clear both happen only when the device is found locally.
        if(device != null){
            device.isEnabled = 0;
            DbUtils.update(device);
            // 清除缓存
            StoreDeviceCache.clear();
        }
    }

    @Override
    public void delete(DeviceDeleteVo vo) throws MException {
        ValidatedResult.verify(vo);

        Result result = Api.deviceDelete(StoreCache.getStoreId(), vo.devId);
        if(ResultHelper.isFailed(result)) throw  MExceptionBuilder.buildException(result);

        // Unlike the other methods, this one deletes the row by id and clears the cache whether or
        // not the device was cached.
        DbUtils.deleteById(StoreDevice.class, vo.devId);
        // 清除缓存
        StoreDeviceCache.clear();
    }

    @Override
    public void updateWakeupType(UpdateWakeupTypeVo vo) throws MException {
        ValidatedResult.verify(vo);

        Result result = Api.updateDeviceWakeupType(StoreCache.getStoreId(), vo.devId, vo.wakeupType);
        if(ResultHelper.isFailed(result)) throw  MExceptionBuilder.buildException(result);

        StoreDevice device = StoreDeviceCache.getDeviceById(vo.devId);
        // This must be computed before device.wakeupType is overwritten below, or the comparison
        // would always see equal values; for example, a stored type A with a requested B gives
        // true, a requested A gives false, and an unknown device gives false.
        boolean isUpdatePushService = device != null && !CheckUtils.isEquals(device.wakeupType, vo.wakeupType);

        if(device != null){
            device.wakeupType = vo.wakeupType;
            DbUtils.update(device);
            // 清除缓存
            StoreDeviceCache.clear();
        }

        // 唤醒类型改变 需要 重启 推送服务
        if(isUpdatePushService) {
            // The push service is stopped and then started with the new type, and only when the
            // device was known locally and its type really changed.
            PushManager.getInstance().stop();
            PushManager.getInstance().start(vo.wakeupType);
        }
    }
}
