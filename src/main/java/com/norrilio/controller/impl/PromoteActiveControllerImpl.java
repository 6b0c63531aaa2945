/*
 * Gives access to promotion activity configuration by forwarding each request to a promote
 * activity service: listing by promotion type, adding, updating and deleting. Add and update take
 * the same PromoteActiveConfigAddVo and return the PromoteActiveVo the service produces, while
 * delete returns nothing. No checks or conversions happen in this layer.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IPromoteActiveController;
import com.norrilio.controller.entity.promote.PromoteActiveConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveConfigDeleteVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IPromoteActiveService;

import java.util.List;

public class PromoteActiveControllerImpl implements IPromoteActiveController {

    @Autowired
    private IPromoteActiveService mPromoteActiveService;

    @Override
    public List<PromoteActiveVo> getPromoteActiveList(int promoteType) throws MException {
        return mPromoteActiveService.getPromoteActiveList(promoteType);
    }

    @Override
    public PromoteActiveVo addPromoteActiveConfig(PromoteActiveConfigAddVo vo) throws MException {
        return mPromoteActiveService.addPromoteActiveConfig(vo);
    }

    @Override
    public PromoteActiveVo updatePromoteActiveConfig(PromoteActiveConfigAddVo vo) throws MException {
        // Update reuses the add value object, so a change to PromoteActiveConfigAddVo affects both
        // calls.
        return mPromoteActiveService.updatePromoteActiveConfig(vo);
    }

    @Override
    public void deletePromoteActiveConfig(PromoteActiveConfigDeleteVo vo) throws MException {
        mPromoteActiveService.deletePromoteActiveConfig(vo);
    }
}
