/*
 * Declares user handling: login by password and store id returning a UserVo, listing, adding,
 * updating and deleting users, and logout by store id. It also resets the store owner's password
 * from old, new and confirm values, checks for and creates a default admin, and looks a user up by
 * id.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingDeleteVo;
import com.norrilio.controller.entity.setting.UserSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.UserServiceImpl;

import java.util.List;

@Controller(value = UserServiceImpl.class)
public interface IUserService {

    public abstract UserVo login(String password, String storeID) throws MException;

    List<UserVo> queryUserList() throws MException;

    void addUser(UserSettingVo user) throws MException;

    void updateUser(UserSettingVo user) throws MException;

    void deleteUser(UserSettingDeleteVo user) throws MException;

    public abstract void logout(String storeID) throws MException;

    public abstract void resetStoreOwnerPassword(String oldPassword, String newPassword, String confirmPassword) throws MException;

    public abstract UserVo checkAndCreateDefaultAdmin(String storeID, String adminID, String password) throws MException;

    public abstract UserVo getUserByUserID(String userID) throws MException;
}
