/*
 * Declares user and position operations: login and logout, lookup and listing of users, add,
 * update and delete of users, a store owner password reset, creation of a default admin, and the
 * position list with its add, update and delete. Users are keyed by String ids and positions by
 * long ids.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingDeleteVo;
import com.norrilio.controller.entity.setting.UserSettingVo;
import com.norrilio.controller.entity.user.UserPositionAddVo;
import com.norrilio.controller.impl.UserControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreUserPosition;

import java.util.List;

@Controller(UserControllerImpl.class)
public interface IUserController {
    UserVo login(String userName, String password) throws MException;
    void logout(String userId) throws MException;
    UserVo getUserByUserID(String userId) throws MException;
    void addUser(UserSettingVo userSettingVo) throws MException;
    void updateUser(UserSettingVo userSettingVo) throws MException;
    void deleteUser(UserSettingDeleteVo userSettingDeleteVo) throws MException;
    List<UserVo> queryUserList() throws MException;
    void resetStoreOwnerPassword(String userId, String userName, String password) throws MException;
    /**
     * Takes the store, device and user ids together and returns a UserVo.
     */
    UserVo checkAndCreateDefaultAdmin(String storeId, String deviceId, String userId) throws MException;
    List<StoreUserPosition> getUserPositionList() throws MException;
    StoreUserPosition addUserPosition(UserPositionAddVo userPositionAddVo) throws MException;
    /**
     * Update reuses UserPositionAddVo and, like add, returns a StoreUserPosition.
     */
    StoreUserPosition updateUserPosition(UserPositionAddVo userPositionAddVo) throws MException;
    /**
     * Deletes by a long position id instead of a Vo.
     */
    void deleteUserPosition(long positionId) throws MException;
}
