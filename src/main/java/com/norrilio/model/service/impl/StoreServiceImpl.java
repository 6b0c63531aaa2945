/*
 * Store-level settings and data operations, each of which follows the same pattern. Arguments are
 * checked first, the matching remote Api call is made, and on a failed Result an MException built
 * from it is thrown. Only after the remote call succeeds is the local Store (taken from
 * StoreCache) changed and written with DbUtils. Some methods then clear StoreCache and
 * QrOrderConfigCache. The DAOs are injected through the @Autowired fields and are used for lookups
 * and for clearing chain and menu data.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.controller.entity.setting.StoreInfoUpdateVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.IStoreValueAddedServiceConfigDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StoreChainAddRsp;
import com.norrilio.model.service.IStoreService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;

public class StoreServiceImpl implements IStoreService {

    /**
     * The DAO fields have no initializer here, so every method relies on injection having set them
     * before it is called.
     */
    @Autowired
    private IStoreDao mStoreDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreValueAddedServiceConfigDao mStoreValueAddedServiceConfigDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuFirstCategoryDao mStoreMenuFirstCategoryDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    @Override
    public boolean isInit() {
        // Initialization needs two things: StoreCache must be initialized and the local user
        // "10000" must exist. Either check failing returns false at once.
        if (!StoreCache.isInit()) {
            return false;
        }
        // 检查账号"10000"是否存在于本地
        try {
            if (mStoreUserDao.getStoreUserByPrimaryKey("10000") == null) {
                return false;
            }
        } catch (MException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void setViceCashierNum(Integer number, String userId) throws MException {
        // # title 设置副屏数量
        if (CheckUtils.isOrEmpty(number, userId)) {
            // A null or empty number or userId is rejected before any remote call is made.
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The store id is read once, so the remote call and the local update target the same
        // store.
        final int storeId = StoreCache.getStoreId();
        try {
            // 同步到服务端
            final Result misResult = Api.setStoreViceCashierNumSync(storeId, number);
            if (!ResultHelper.isSuccess(misResult)) {
                throw MExceptionBuilder.buildException(misResult);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        // 更新本地数据
        mStoreDao.updateStoreViceCashierNum(storeId, number);

        StoreCache.clear();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateStoreInfo(StoreInfoUpdateVo updateVo) throws MException {
        // # title 更新店铺信息
        // 参数校验
        ValidatedResult.verify(updateVo);
        // 同步到服务端
        try {
            Result misResult = Api.storeInfoUpdateSync(updateVo);
            if (!ResultHelper.isSuccess(misResult)) {
                throw MExceptionBuilder.buildException(misResult);
            }
        } catch (MException e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildException(e);
        }
        // 更新本地数据
        Store store = StoreCache.getStore();
        store.businessType = updateVo.businessType;
        store.beginTime = updateVo.beginTime;
        store.endTime = updateVo.endTime;
        store.storeName = updateVo.storeName;
        store.storeAddr = updateVo.storeAddr;
        store.storePhone = updateVo.storePhone;
        store.storeDesc = updateVo.storeDesc;
        store.ticketUrl = updateVo.ticketUrl;
        store.ticketDesc = updateVo.ticketDesc;
        DbUtils.update(store);

        StoreCache.clear();
        QrOrderConfigCache.clear();
    }

    @Override
    public void deleteStoreData(String userId) throws MException {
        // # title 清空数据
        if (CheckUtils.isEmpty(userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // 校验账号是否存在
        if (mStoreUserDao.getStoreUserByPrimaryKey(userId) == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        // 服务端删除
        final Result result = Api.deleteStoreData(StoreCache.getStoreId(), userId);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // 本地数据删除
        DbUtils.delete(StoreBill.class);
        DbUtils.delete(StoreBillItem.class);
        DbUtils.delete(StoreBillPayment.class);
        DbUtils.delete(StoreBillStatementDate.class);
        DbUtils.delete(StoreGoodsStockRecord.class);
        DbUtils.delete(StoreGoodsStockBatchRecord.class);
        DbUtils.delete(StoreMemberRechargeRecord.class);
        DbUtils.delete(StoreQrDishesOrder.class);
        DbUtils.delete(StoreQrDishesOrderItem.class);
        DbUtils.delete(StoreQrPayResult.class);
        DbUtils.delete(StoreShift.class);
        DbUtils.delete(StoreShiftPayment.class);
        DbUtils.delete(StoreTableBook.class);
        DbUtils.delete(StoreTakeoutOrder.class);
        DbUtils.delete(StoreTakeoutOrderItem.class);
        DbUtils.delete(StoreTakeoutOrderUpdate.class);
        // 计次卡消费记录
        DbUtils.delete(StoreCountingCardConsume.class);
        DbUtils.delete(StoreGoodsStockBatchRecord.class);
        // 提成记录表
        DbUtils.delete(StoreCommissionRecord.class);
        // 营销活动记录表
        DbUtils.delete(StorePromoteActiveRecord.class);
    }

    @Override
    public StoreChain addChainRelation(int storeId, int chainId, String verifyCode) throws MException {
        // # title　添加连锁关系
        if (CheckUtils.isEmpty(verifyCode)) {
            // Only verifyCode is checked; storeId and chainId are sent as given.
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        StoreChainAddRsp rsp = Api.storeChainAddRelationSync(storeId, chainId, verifyCode);
        if (ResultHelper.isFailed(rsp)) {
            throw MExceptionBuilder.buildException(rsp);
        }
        // A successful response with no data writes nothing locally and returns null.
        if (rsp.data != null) {
            // 写入数据库，缓存
            Store store = StoreCache.getStore();
            // Only chainId is copied into the store. The cached Store object is changed in place,
            // so it carries the new id without a cache clear.
            store.chainId = rsp.data.chainId;
            DbUtils.update(store);
        }
        return rsp.data;
    }

    @Override
    public void trialVersionToStandardByCode(int sid, String inviteCode) throws MException {
        // # title 体验版升级为标准版
        if (CheckUtils.isEmpty(inviteCode)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The store id comes from the sid argument, not from StoreCache.
        Result result = Api.trialVersionToStandardByCode(sid, inviteCode);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // 保存配置到本地
        Store store = StoreCache.getStore();
        // On success the cached store's storeServiceType is set to 1 and persisted.
        store.storeServiceType = 1;
        DbUtils.update(store);
    }

    @Override
    public void deleteStoreChain(int sid) throws MException {
        // # title 删除连锁店铺
        Result result = Api.chainStoreDeleteMain(sid);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // 本地清除
        Store store = StoreCache.getStore();
        // The chain fields on the cached store are reset, with chainId set to 0, before it is
        // written back.
        store.isChainMainStore = false;
        store.chainId = 0;
        DbUtils.update(store);
        // 清除连锁模式
        mStoreValueAddedServiceConfigDao.deleteByServiceProductCode(ValueAddedServiceProductEnum.STORE_CHAIN.getCode());
        // 清除同步状态
        mStoreMenuDao.clearSyncState();
        mStoreMenuFirstCategoryDao.clearSync();
        mStoreMenuSecondCategoryDao.clearSyncState();
    }

    @Override
    public void setMainStoreChain(int cid, int sid) throws MException {
        // # title 设置主店铺
        // # info cid  连锁Id
        Result result = Api.chainStoreChangeMain(cid, sid);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        // 更新本地
        Store store = StoreCache.getStore();
        // After the server accepts the change, isChainMainStore on the cached store is set to
        // false and persisted.
        store.isChainMainStore = false;
        DbUtils.update(store);
    }

    @Override
    public void updateStore(Store store) throws MException {
        // # title 修改店铺数据
        DbUtils.update(store);
        // 清除缓存
        StoreCache.clear();
        QrOrderConfigCache.clear();
    }
}
