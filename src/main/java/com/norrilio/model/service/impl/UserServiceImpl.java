/*
 * Manages store users: listing them with privileges and position names, login checks, creating or
 * promoting a default admin, adding, updating and deleting users, and resetting the owner's
 * password. Each @Monitor public method builds an AspectJ join point, packs the instance and
 * arguments into a closure and hands it to MonitorAspect.aroundCheckMonitor; proceeding that
 * closure calls the matching static ...Body method, which holds the logic. Add, update and delete
 * call the remote Api first and only write the local database after success, keeping each user row
 * and its privilege JSON row in step. DAO fields are filled through AutowiredAspect from the
 * instance initializer, and join-point static parts and annotation lookups live in static fields.
 */
package com.norrilio.model.service.impl;

import com.google.common.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.constant.res.UserGroupEnum;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.setting.UserSettingDeleteVo;
import com.norrilio.controller.entity.setting.UserSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.IStoreUserPositionDao;
import com.norrilio.model.dao.IStoreUserPrivilegeDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.dao.entity.StoreUserPosition;
import com.norrilio.model.dao.entity.StoreUserPrivilege;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IUserService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserServiceImpl implements IUserService {

    /**
     * Set by AutowiredAspect when the instance initializer runs; the static Body methods reach
     * them through their impl argument.
     */
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreUserPositionDao mStoreUserPositionDao;
    @Autowired
    private IStoreUserPrivilegeDao mStoreUserPrivilegeDao;

    /**
     * Builds the user list and, per user, parses the privilege JSON and looks up the position
     * name. Privileges are grouped by userID and positions keyed by id through ParseUtils, so each
     * user costs two map lookups instead of a query.
     */
    static final List<UserVo> queryUserListBody(UserServiceImpl impl, JoinPoint point) throws MException {
        List<UserVo> dataList = impl.mStoreUserDao.getUserVoList();//用户列表
        // With no users, or with no privilege rows at all, the list goes back unenriched, so in
        // the second case position names are not filled either.
        if (CheckUtils.isEmpty(dataList)) {
            return dataList;
        }
        List<StoreUserPrivilege> privilegeList = impl.mStoreUserPrivilegeDao.getStoreUserPrivilegeList();
        if (CheckUtils.isEmpty(privilegeList)) {
            return dataList;
        }
        List<StoreUserPosition> positionList = impl.mStoreUserPositionDao.getList();
        Map<String, List<StoreUserPrivilege>> privilegeMap = ParseUtils.parseToStringListMap(privilegeList, "userID");
        Map<Long, StoreUserPosition> positionMap = ParseUtils.parseToLongMap(positionList, "id");
        //组装权限名称和岗位名称
        for (UserVo userVo : dataList) {
            List<StoreUserPrivilege> privileges = privilegeMap.get(userVo.UserID);
            if (!CheckUtils.isEmpty(privileges)) {
                // Only the first privilege row of a user is read; the anonymous TypeToken subclass
                // keeps the List<String> type that erasure would otherwise lose when parsing the
                // JSON array.
                userVo.privilegeList = JsonUtils.fromType(privileges.get(0).privilegeJson, new TypeToken<List<String>>() {
                }.getType());
            }
            // A user whose positionId has no matching position keeps positionName unchanged.
            StoreUserPosition position = positionMap.get(userVo.positionId);
            if (position != null) {
                userVo.positionName = position.name;
            }
        }
        return dataList;
    }

    /**
     * 获取用户列表
     */
    @SuppressWarnings("unchecked")
    @Monitor(value = MonitorEnum.BUSINESS)
    @Override
    public List<UserVo> queryUserList() throws MException {
        try {
            // The join point records this call and its arguments; the closure below is what the
            // advice proceeds to reach queryUserListBody.
            JoinPoint joinPoint = Factory.makeJP(queryUserListJoinPoint, this, this);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new QueryUserListClosure(state).linkClosureAndJoinPoint(69648);
            // The @Monitor annotation is read reflectively on the first call and cached in a
            // static field; a race between first calls only repeats the same lookup.
            Annotation annotation = queryUserListAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class.getDeclaredMethod("queryUserList").getAnnotation(Monitor.class);
                queryUserListAnnotation = annotation;
            }
            // The advice returns Object; the closure yields queryUserListBody's list, hence the
            // unchecked cast.
            return (List<UserVo>) aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            // rethrow lets any Throwable escape unwrapped, including checked ones the signature
            // does not declare.
            throw rethrow(e);
        }
    }

    static final UserVo loginBody(UserServiceImpl impl, String account, String password, JoinPoint point) throws MException {
        // Empty account or password fails with PARAM_NULL before any lookup.
        if (CheckUtils.isOrEmpty(account, password)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // account is used as the StoreUser primary key, the same value
        // checkAndCreateDefaultAdminBody stores as UserID.
        StoreUser user = impl.mStoreUserDao.getStoreUserByPrimaryKey(account);
        // An unknown account and a wrong password raise the same ACCOUNT_OR_PASSWORD_INCORRECT, so
        // a caller cannot tell which check failed.
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.ACCOUNT_OR_PASSWORD_INCORRECT);
        }
        if (!CheckUtils.isEqualsToLower(user.Password, password)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.ACCOUNT_OR_PASSWORD_INCORRECT);
        }
        //登录成功返回用户信息（包括权限列表）
        UserVo userVo = MappingUtils.mapping(user, UserVo.class);
        // A user without a privilege row still logs in, keeping whatever privilegeList the mapping
        // produced.
        StoreUserPrivilege userPrivilege = impl.mStoreUserPrivilegeDao.getStoreUserPrivilegeByUserID(account);
        if (userPrivilege != null) {
            userVo.privilegeList = JsonUtils.fromType(userPrivilege.privilegeJson, new TypeToken<List<String>>() {
            }.getType());
        }
        //判断主收银的限制
        if (!StoreCache.isTableBusinessType() && StoreValueAddedServiceCache.hasOpenMultiMainCashier() &&
                StoreValueAddedServiceCache.hasMultiMainCashierTimeout()) {
            StoreDevice mainDevice = StoreDeviceCache.getFirstEnableMainDevice();
            // Login is refused only if an enabled main device exists and it is another device; for
            // example, first enabled main device A while this device is B gives
            // MULTI_MAIN_CASHIER_TIMEOUT, while no enabled main device lets login pass.
            if (mainDevice != null && !CheckUtils.isEquals(mainDevice.devId, DeviceUtils.devId)) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MULTI_MAIN_CASHIER_TIMEOUT);
            }
        }
        return userVo;

    }

    /**
     * 登录认证
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public UserVo login(final String account, final String password) throws MException {
        try {
            // account and password go both into the join point's arguments and into the closure
            // state, whose order LoginClosure depends on.
            JoinPoint joinPoint = Factory.makeJP(loginJoinPoint, this, this, account, password);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, account, password, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LoginClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = loginAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class.getDeclaredMethod("login", String.class, String.class)
                        .getAnnotation(Monitor.class);
                loginAnnotation = annotation;
            }
            return (UserVo) aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Makes account an admin: an existing user is moved to the ADMIN group with the admin
     * privilege list through updateUser, otherwise a new admin named by the store_owner string is
     * created through addUser. Both paths set isDefaultCreate, which makes the Body methods pick
     * the Api calls without verification codes, and both call the public wrappers, so the nested
     * add or update is monitored as well. privilegeList is copied onto the returned UserVo
     * explicitly.
     */
    static final UserVo checkAndCreateDefaultAdminBody(UserServiceImpl impl, String account, String password,
                                                       String phoneOrEmail, JoinPoint point) throws MException {
        if (CheckUtils.isOrEmpty(account, password)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        UserVo userVo;
        StoreUser storeUser = impl.mStoreUserDao.getStoreUserByPrimaryKey(account);
        if (storeUser != null) {//用户已存在，更新为管理员
            // In this branch Password and the other stored fields come from storeUser; the
            // password argument only takes part in the emptiness check above.
            UserSettingVo userSettingVo = MappingUtils.mapping(storeUser, UserSettingVo.class);
            userSettingVo.UserGroupID = UserGroupEnum.ADMIN.getId();
            userSettingVo.privilegeList = CommUtils.getPrivilegeList(UserGroupEnum.ADMIN);
            // The account itself is recorded as operateUserID, since no other operator exists in
            // this flow.
            userSettingVo.operateUserID = account;
            userSettingVo.isDefaultCreate = true;
            impl.updateUser(userSettingVo);
            userVo = MappingUtils.mapping(userSettingVo, UserVo.class);
            userVo.privilegeList = userSettingVo.privilegeList;
        } else {//用户不存在，new一个
            UserSettingVo userSettingVo = new UserSettingVo();
            userSettingVo.UserID = account;
            userSettingVo.UserName = ResUtils.getString(R.string.store_owner);
            userSettingVo.UserGroupID = UserGroupEnum.ADMIN.getId();
            userSettingVo.Password = password;
            userSettingVo.privilegeList = CommUtils.getPrivilegeList(UserGroupEnum.ADMIN);
            userSettingVo.operateUserID = account;
            userSettingVo.isDefaultCreate = true;
            // phoneOrEmail becomes userEmail when CheckUtils.isEmail accepts it; any value it
            // rejects is stored as UserPhone.
            if (CheckUtils.isEmail(phoneOrEmail)) {
                userSettingVo.userEmail = phoneOrEmail;
            } else {
                userSettingVo.UserPhone = phoneOrEmail;
            }
            impl.addUser(userSettingVo);
            userVo = MappingUtils.mapping(userSettingVo, UserVo.class);
            userVo.privilegeList = userSettingVo.privilegeList;
        }
        return userVo;

    }

    /**
     * 自动生成超级管理员
     *
     * @param account
     * @param password
     * @param phoneOrEmail 手机或邮箱
     * @throws MException
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public UserVo checkAndCreateDefaultAdmin(String account, String password, String phoneOrEmail) throws MException {
        try {
            // Three arguments are passed as an explicit array, since makeJP's direct overloads
            // take at most two.
            JoinPoint joinPoint = Factory.makeJP(checkAndCreateDefaultAdminJoinPoint, this, this,
                    new Object[]{account, password, phoneOrEmail});
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, account, password, phoneOrEmail, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CheckAndCreateDefaultAdminClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = checkAndCreateDefaultAdminAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class
                        .getDeclaredMethod("checkAndCreateDefaultAdmin", String.class, String.class, String.class)
                        .getAnnotation(Monitor.class);
                checkAndCreateDefaultAdminAnnotation = annotation;
            }
            return (UserVo) aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static final void logoutBody(UserServiceImpl impl, String userId, JoinPoint point) throws MException {
        // Logout succeeds for any non-empty userId; an empty one raises PARAM_NULL.
        if (CheckUtils.isEmpty(userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
    }

    /**
     * 登出
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void logout(final String userId) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(logoutJoinPoint, this, this, userId);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, userId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LogoutClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = logoutAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class.getDeclaredMethod("logout", String.class)
                        .getAnnotation(Monitor.class);
                logoutAnnotation = annotation;
            }
            // The method is void, so the advice's return value is dropped.
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * 重置店主密码
     */
    @Override
    public void resetStoreOwnerPassword(String newPassword, String verifyCode, String phoneOrEmail) throws MException {
        // Not routed through MonitorAspect, unlike the other entry points. All three inputs must
        // be non-empty, and the owner is always the user with the fixed primary key "10000".
        if (CheckUtils.isOrEmpty(newPassword, verifyCode, phoneOrEmail)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        //通过主键查找
        final String storeOwnerId = "10000";
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(storeOwnerId);
        // A missing owner row raises USER_NULL before any remote call is made.
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        String password = newPassword;
        // The server reset must succeed before the local row is touched; a failure throws the
        // result as MException and leaves Password unchanged.
        Result result = Api.resetStoreOwnerPassword(StoreCache.getStoreId(), newPassword, verifyCode, phoneOrEmail, password);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        //更新本地密码
        user.Password = password;
        DbUtils.update(user);
    }

    static final void addUserBody(UserServiceImpl impl, UserSettingVo userSettingVo, JoinPoint point) throws MException {
        // Validation runs outside the try, so its exception propagates without the rewrap below.
        ValidatedResult.verify(userSettingVo);//参数校验
        int shopId = StoreCache.getStoreId();
        try {
            //用户头像处理
            if (!CheckUtils.isEmpty(userSettingVo.headImageData)) {
                // The name is the md5 of a fresh id plus .png, under a per-store folder; with
                // store id 12 and a '/' separator headImage becomes
                // miposv2_pic/headImage/12/<hash>.png.
                String fileName = String.format("%s.png", EncryptUtils.md5(IdUtils.newId()));
                String filePath = String.format("miposv2_pic/headImage/%s", StoreCache.getStoreId());
                byte[] imageByte = userSettingVo.headImageData;
                Result result = Api.uploadImageSync(ServerHostConfigCache.FILE_UPLOAD_SERVER_URL, fileName, filePath, imageByte, 128, 128);
                if (!ResultHelper.isSuccess(result)) {
                    throw MExceptionBuilder.buildException(result);
                }
                userSettingVo.headImage = filePath + File.separator + fileName;
            }
            Result result;
            // isDefaultCreate picks userAddSync, which takes no country or verification codes;
            // ordinary adds use userAdd2Sync with countryCode, verifyCode and verifyCodeByEmail.
            if (userSettingVo.isDefaultCreate) {
                result = Api.userAddSync(shopId, userSettingVo.UserID, userSettingVo.UserGroupID, userSettingVo.UserName, userSettingVo.UserPhone, userSettingVo.Password,
                        userSettingVo.privilegeList, userSettingVo.LimitDiscount, userSettingVo.userEmail, userSettingVo.positionId, userSettingVo.headImage);
            } else {
                result = Api.userAdd2Sync(shopId, userSettingVo.UserID, userSettingVo.UserGroupID, userSettingVo.UserName, userSettingVo.UserPhone,
                        userSettingVo.Password, userSettingVo.privilegeList, userSettingVo.countryCode, userSettingVo.verifyCode, userSettingVo.LimitDiscount, userSettingVo.userEmail, userSettingVo.verifyCodeByEmail, userSettingVo.positionId, userSettingVo.headImage);
            }
            // Any remote failure throws here, before the local inserts, so the database only gets
            // users the server accepted.
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        // createTime is stamped locally; the privilege list is stored as JSON in a separate
        // StoreUserPrivilege row keyed by userID, which queryUserListBody, loginBody and
        // getUserByUserID parse back.
        StoreUser storeUser = MappingUtils.mapping(userSettingVo, StoreUser.class);
        storeUser.createTime = TimeUtils.nowDateTime();
        DbUtils.insert(storeUser);
        //插入权限列表
        StoreUserPrivilege privilege = new StoreUserPrivilege();
        privilege.userID = storeUser.UserID;
        privilege.privilegeJson = JsonUtils.to(userSettingVo.privilegeList);
        DbUtils.insert(privilege);
    }

    /**
     * 添加用户
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void addUser(UserSettingVo userSettingVo) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(addUserJoinPoint, this, this, userSettingVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, userSettingVo, joinPoint};
            // checkAndCreateDefaultAdminBody also calls this wrapper, so default-admin creation is
            // monitored here too.
            ProceedingJoinPoint proceedingJoinPoint = new AddUserClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = addUserAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class.getDeclaredMethod("addUser", UserSettingVo.class)
                        .getAnnotation(Monitor.class);
                addUserAnnotation = annotation;
            }
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Same sequence as addUserBody for an existing user: validate, upload an optional head image,
     * update on the server, then update the local row and replace its privilege row.
     */
    static final void updateUserBody(UserServiceImpl impl, UserSettingVo userSettingVo, JoinPoint point) throws MException {
        ValidatedResult.verify(userSettingVo);//参数校验
        int shopId = StoreCache.getStoreId();
        try {
            //用户头像处理
            if (!CheckUtils.isEmpty(userSettingVo.headImageData)) {
                String fileName = String.format("%s.png", EncryptUtils.md5(IdUtils.newId()));
                String filePath = String.format("miposv2_pic/headImage/%s", StoreCache.getStoreId());
                byte[] imageByte = userSettingVo.headImageData;
                Result result = Api.uploadImageSync(ServerHostConfigCache.FILE_UPLOAD_SERVER_URL, fileName, filePath, imageByte, 128, 128);
                if (!ResultHelper.isSuccess(result)) {
                    throw MExceptionBuilder.buildException(result);
                }
                userSettingVo.headImage = filePath + File.separator + fileName;
            }
            Result result;
            // Same isDefaultCreate switch as addUserBody: userUpdateSync on the default-admin
            // path, userUpdate2Sync with country and verification codes otherwise.
            if (userSettingVo.isDefaultCreate) {
                result = Api.userUpdateSync(shopId, userSettingVo.UserID, userSettingVo.UserGroupID, userSettingVo.UserName, userSettingVo.UserPhone, userSettingVo.Password,
                        userSettingVo.privilegeList, userSettingVo.LimitDiscount, userSettingVo.userEmail, userSettingVo.positionId, userSettingVo.headImage);
            } else {
                result = Api.userUpdate2Sync(shopId, userSettingVo.UserID, userSettingVo.UserGroupID, userSettingVo.UserName, userSettingVo.UserPhone, userSettingVo.Password,
                        userSettingVo.privilegeList, userSettingVo.countryCode, userSettingVo.verifyCode, userSettingVo.LimitDiscount, userSettingVo.userEmail, userSettingVo.verifyCodeByEmail, userSettingVo.positionId, userSettingVo.headImage);
            }
            // A failed server update throws before any local write, leaving row and privileges as
            // they were.
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        // The row is rebuilt from the settings and written through DbUtils.update; createTime is
        // not set on this path.
        StoreUser storeUser = MappingUtils.mapping(userSettingVo, StoreUser.class);
        DbUtils.update(storeUser);
        //插入前先清空权限
        impl.mStoreUserPrivilegeDao.deleteStoreUserPrivilegeByUserID(storeUser.UserID);
        //插入新的权限
        StoreUserPrivilege privilege = new StoreUserPrivilege();
        privilege.userID = storeUser.UserID;
        privilege.privilegeJson = JsonUtils.to(userSettingVo.privilegeList);
        DbUtils.insert(privilege);
    }

    /**
     * 更新用户
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUser(UserSettingVo userSettingVo) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateUserJoinPoint, this, this, userSettingVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, userSettingVo, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UpdateUserClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateUserAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class.getDeclaredMethod("updateUser", UserSettingVo.class)
                        .getAnnotation(Monitor.class);
                updateUserAnnotation = annotation;
            }
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Deletes on the server first; only after success are the local StoreUser row, matched by
     * UserID, and its privilege rows removed, so a failed remote call leaves local data unchanged.
     */
    static final void deleteUserBody(UserServiceImpl impl, UserSettingDeleteVo userSettingDeleteVo, JoinPoint point) throws MException {
        ValidatedResult.verify(userSettingDeleteVo);
        int shopId = StoreCache.getStoreId();
        try {
            Result result = Api.userDeleteSync(shopId, userSettingDeleteVo.UserID);
            if (!ResultHelper.isSuccess(result)) {
                throw MExceptionBuilder.buildException(result);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        //删除用户
        DbUtils.deleteById(StoreUser.class,userSettingDeleteVo.UserID);
        //删除权限列表
        impl.mStoreUserPrivilegeDao.deleteStoreUserPrivilegeByUserID(userSettingDeleteVo.UserID);

    }

    /**
     * 删除用户
     *
     * @param userSettingDeleteVo
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void deleteUser(UserSettingDeleteVo userSettingDeleteVo) throws MException {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteUserJoinPoint, this, this, userSettingDeleteVo);
            MonitorAspect aspect = MonitorAspect.aspectOf();
            Object[] state = {this, userSettingDeleteVo, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DeleteUserClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = deleteUserAnnotation;
            if (annotation == null) {
                annotation = UserServiceImpl.class.getDeclaredMethod("deleteUser", UserSettingDeleteVo.class)
                        .getAnnotation(Monitor.class);
                deleteUserAnnotation = annotation;
            }
            aspect.aroundCheckMonitor(proceedingJoinPoint, (Monitor) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Not monitored; returns null for an unknown id rather than throwing, and otherwise assembles
     * the UserVo with privileges like loginBody, without password or main-cashier checks.
     */
    @Override
    public UserVo getUserByUserID(String userID) throws MException {
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
        if (user == null) return null;
        UserVo userVo = MappingUtils.mapping(user, UserVo.class);
        StoreUserPrivilege userPrivilege = mStoreUserPrivilegeDao.getStoreUserPrivilegeByUserID(userID);
        if (userPrivilege != null) {
            userVo.privilegeList = JsonUtils.fromType(userPrivilege.privilegeJson, new TypeToken<List<String>>() {
            }.getType());
        }
        return userVo;
    }

    /**
     * 不经包装地重新抛出任意异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the given Throwable is thrown as is, past checked-exception
        // rules; the method never returns, and its RuntimeException return type lets callers write
        // throw rethrow(e) so the catch block visibly ends.
        throw (T) thrown;
    }

    private static Annotation queryUserListAnnotation;
    private static Annotation loginAnnotation;
    private static Annotation checkAndCreateDefaultAdminAnnotation;
    private static Annotation logoutAnnotation;
    private static Annotation addUserAnnotation;
    private static Annotation updateUserAnnotation;
    private static Annotation deleteUserAnnotation;

    /**
     * Static descriptions of each join point, set once by initJoinPoints; makeJP joins one with
     * this and the call's arguments on each invocation.
     */
    private static JoinPoint.StaticPart constructorJoinPoint = null;
    private static JoinPoint.StaticPart queryUserListJoinPoint = null;
    private static JoinPoint.StaticPart loginJoinPoint = null;
    private static JoinPoint.StaticPart checkAndCreateDefaultAdminJoinPoint = null;
    private static JoinPoint.StaticPart logoutJoinPoint = null;
    private static JoinPoint.StaticPart addUserJoinPoint = null;
    private static JoinPoint.StaticPart updateUserJoinPoint = null;
    private static JoinPoint.StaticPart deleteUserJoinPoint = null;

    static {
        // This block sits after the '= null' field initializers; static initializers run in
        // textual order, so moving it above them would reset every join point to null.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part names the join-point kind and a signature given as strings for name,
        // declaring type, colon-separated parameter types and names, exception type and return
        // type.
        Factory factory = new Factory("UserServiceImpl.java", UserServiceImpl.class);
        constructorJoinPoint = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "com.norrilio.model.service.impl.UserServiceImpl", "", "", ""), 54);
        queryUserListJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "queryUserList", "com.norrilio.model.service.impl.UserServiceImpl", "", "", "com.norrilio.exception.MException", "java.util.List"), 66);
        loginJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "login", "com.norrilio.model.service.impl.UserServiceImpl", "java.lang.String:java.lang.String", "account:password", "com.norrilio.exception.MException", "com.norrilio.controller.entity.UserVo"), 100);
        checkAndCreateDefaultAdminJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkAndCreateDefaultAdmin", "com.norrilio.model.service.impl.UserServiceImpl", "java.lang.String:java.lang.String:java.lang.String", "account:password:phoneOrEmail", "com.norrilio.exception.MException", "com.norrilio.controller.entity.UserVo"), 138);
        logoutJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "logout", "com.norrilio.model.service.impl.UserServiceImpl", "java.lang.String", "userId", "com.norrilio.exception.MException", "void"), 181);
        addUserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addUser", "com.norrilio.model.service.impl.UserServiceImpl", "com.norrilio.controller.entity.setting.UserSettingVo", "setting", "com.norrilio.exception.MException", "void"), 218);
        updateUserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUser", "com.norrilio.model.service.impl.UserServiceImpl", "com.norrilio.controller.entity.setting.UserSettingVo", "setting", "com.norrilio.exception.MException", "void"), 271);
        deleteUserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUser", "com.norrilio.model.service.impl.UserServiceImpl", "com.norrilio.controller.entity.setting.UserSettingDeleteVo", "setting", "com.norrilio.exception.MException", "void"), 323);
    }

    //构造时注入 @Autowired 字段
    {
        // Instance initializers run at the start of every constructor, after the superclass
        // constructor, so the DAO fields are handed to AutowiredAspect before any service method
        // can use them.
        JoinPoint constructJoinPoint = Factory.makeJP(constructorJoinPoint, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(constructJoinPoint);
    }
}
