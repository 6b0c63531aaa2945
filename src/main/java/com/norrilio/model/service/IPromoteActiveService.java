/*
 * Declares promotion configuration: a listing filtered by an int status, add and update from the
 * same PromoteActiveConfigAddVo type, and delete by a PromoteActiveConfigDeleteVo.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.promote.PromoteActiveConfigAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveConfigDeleteVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.PromoteActiveServiceImpl;

import java.util.List;

@Service(PromoteActiveServiceImpl.class)
public interface IPromoteActiveService {

    List<PromoteActiveVo> getPromoteActiveList(int status) throws MException;

    PromoteActiveVo addPromoteActiveConfig(PromoteActiveConfigAddVo addVo) throws MException;

    /**
     * Reuses the add value type for updates and, like the add, returns a PromoteActiveVo.
     */
    PromoteActiveVo updatePromoteActiveConfig(PromoteActiveConfigAddVo updateVo) throws MException;

    void deletePromoteActiveConfig(PromoteActiveConfigDeleteVo delVo) throws MException;
}
