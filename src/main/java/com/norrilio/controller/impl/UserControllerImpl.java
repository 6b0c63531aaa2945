/*
 * Serves user accounts and staff positions to callers of IUserController. Account operations such
 * as login, logout, password reset and user editing go straight to the user service. Position add,
 * update and delete first call the remote API for the current store. Only after it reports success
 * do they apply the same change to the local database, so a failed request leaves local rows
 * untouched. Deleting a position also clears the commission menu configs tied to it.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingDeleteVo;
import com.norrilio.controller.entity.setting.UserSettingVo;
import com.norrilio.controller.entity.user.UserPositionAddVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreCommissionMenuConfigDao;
import com.norrilio.model.dao.IStoreUserPositionDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.IUserService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class UserControllerImpl implements IUserController {

  @Autowired
  private IUserService mUserService;
  @Autowired
  private IStoreUserPositionDao mStoreUserPositionDao;
  /**
   * Used only when a position is deleted, to remove commission menu configs that reference it.
   */
  @Autowired
  private IStoreCommissionMenuConfigDao mStoreCommissionMenuConfigDao;

  @Override
  public List<UserVo> queryUserList() throws MException {
    return mUserService.queryUserList();
  }

  @Override
  public UserVo checkAndCreateDefaultAdmin(
      String userName,
      String userPhone,
      String userPassword) throws MException {
    return mUserService.checkAndCreateDefaultAdmin(userName, userPhone, userPassword);
  }

  @Override
  public void logout(String userId) throws MException {
    mUserService.logout(userId);
  }

  @Override
  public void resetStoreOwnerPassword(String userPhone, String code, String userPassword) throws MException {
    mUserService.resetStoreOwnerPassword(userPhone, code, userPassword);
  }

  @Override
  public UserVo login(
      String loginName,
      String password) throws MException {
    return mUserService.login(loginName, password);
  }

  @Override
  public void addUser(UserSettingVo userSettingVo) throws MException {
    mUserService.addUser(userSettingVo);
  }

  @Override
  public void updateUser(UserSettingVo userSettingVo) throws MException {
    mUserService.updateUser(userSettingVo);
  }

  @Override
  public void deleteUser(UserSettingDeleteVo userSettingDeleteVo) throws MException {
    mUserService.deleteUser(userSettingDeleteVo);
  }

  @Override
  public UserVo getUserByUserID(String userId) throws MException {
    return mUserService.getUserByUserID(userId);
  }

  @Override
  public List<StoreUserPosition> getUserPositionList() throws MException {
    return mStoreUserPositionDao.getList();
  }

  @Override
  public StoreUserPosition addUserPosition(UserPositionAddVo vo) throws MException {
    // A missing sort puts the new position after the last one: if getLastSort returns 4, vo.sort
    // becomes "5". The caller's vo is changed in place.
    if (CheckUtils.isEmpty(vo.sort)) {
      int lastSort = mStoreUserPositionDao.getLastSort();
      vo.sort = String.valueOf(lastSort + 1);
    }
    LongRsp rsp = Api.addUserPosition(
        StoreCache.getStoreId(),
        vo.name,
        ParseUtils.parseInt(vo.sort));
    // A failed API response becomes an MException, and nothing is written locally.
    if (ResultHelper.isFailed(rsp)) {
      throw MExceptionBuilder.buildException(rsp);
    }
    StoreUserPosition entity = new StoreUserPosition();
    // The id comes from the server's response, so the local row shares the server's key.
    entity.id = rsp.data.longValue();
    entity.storeId = StoreCache.getStoreId();
    entity.name = vo.name;
    entity.sort = ParseUtils.parseInt(vo.sort);
    entity.createTime = TimeUtils.nowDateTime();
    DbUtils.insert(entity);
    return entity;
  }

  @Override
  public StoreUserPosition updateUserPosition(UserPositionAddVo vo) throws MException {
    // The position is looked up locally first; an id unknown to this device fails before any
    // request is sent.
    StoreUserPosition oldEntity = mStoreUserPositionDao.getById(vo.id);
    if (oldEntity == null) {
      throw MExceptionBuilder.buildFailed("position is null");
    }
    // An empty sort keeps the stored one, so a rename alone does not reorder positions.
    if (CheckUtils.isEmpty(vo.sort)) {
      vo.sort = String.valueOf(oldEntity.sort);
    }
    Result rsp = Api.updateUserPosition(
        StoreCache.getStoreId(),
        vo.id,
        vo.name,
        ParseUtils.parseInt(vo.sort));
    if (ResultHelper.isFailed(rsp)) {
      throw MExceptionBuilder.buildException(rsp);
    }
    // The loaded entity is changed only after the server accepts, then written back and returned;
    // createTime and storeId stay as stored.
    oldEntity.name = vo.name;
    oldEntity.sort = ParseUtils.parseInt(vo.sort);
    DbUtils.update(oldEntity);
    return oldEntity;
  }

  @Override
  public void deleteUserPosition(long id) throws MException {
    Result rsp = Api.deleteUserPosition(StoreCache.getStoreId(), id);
    if (ResultHelper.isFailed(rsp)) {
      throw MExceptionBuilder.buildException(rsp);
    }
    // The local row and its commission configs are removed only after the remote delete succeeds;
    // the row is deleted by its id converted to a string.
    DbUtils.deleteById(StoreUserPosition.class, String.valueOf(id));
    mStoreCommissionMenuConfigDao.deleteByPositionId(id);
  }
}
