/*
 * Adds QR dish order items to existing bills and announces each update. For each incoming order it
 * loads the bill and its current items. It builds the new items from the logged-in user's data,
 * puts them in front, attaches the bill's default commission users, and re-hangs the bill through
 * the bill service. After every order is handled, a receipt sync is sent to the API for each order
 * id in the list.
 */
package com.norrilio.controller.manager;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.CommissionDefaultUser;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.service.IBillService;
import com.norrilio.model.service.IUserService;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.support.eventBus.ObtainCodeBillUpdateEvent;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ObtainCodeOrderManager {
    private static final ObtainCodeOrderManager mInstance = new ObtainCodeOrderManager();

    @Autowired
    private IBillService mBillService;

    @Autowired
    private IUserService mUserService;

    @Autowired
    private IStoreBillDao mStoreBillDao;

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    private ObtainCodeOrderManager() {

    }

    public static ObtainCodeOrderManager getInstance() {
        return mInstance;
    }

    public void saveOrderList(List<QrDishesOrderVo> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        StoreUser storeUser = MappingUtils.mapping(LoginManager.getInstance().getUser(), StoreUser.class);
        // With no logged-in user that maps to a StoreUser, nothing is saved and no receipt sync is
        // sent.
        if (storeUser == null) return;

        for (QrDishesOrderVo item : list) {
            StoreBill storeBill = mStoreBillDao.getStoreBillByPrimaryKey(item.orderId);
            // Orders whose bill is not found are skipped here, but they still get a receipt sync
            // in the second loop.
            if (storeBill == null) continue;

            List<BillItemVo> billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(item.orderId));
            if (billItemList == null) billItemList = new ArrayList<>();

            List<BillItemVo> addBillItemList = BillBuilder.buildBillItemList(storeBill, storeUser, item.items, mStoreMenuDao, mStoreMenuSecondCategoryDao, mStoreMenuUnitDao);
            if (!CheckUtils.isEmpty(addBillItemList)) {
                // New items go at index 0, ahead of the existing ones. Default commission users
                // are then added to every item on the bill, old items included, but only when new
                // items were added.
                billItemList.addAll(0, addBillItemList);

                List<UserVo> commissionDefaultUserList = getCommissionDefaultUserList(storeBill.commissionDefaultUserJson);
                for (BillItemVo billItemVo : billItemList) {
                    addCommissionDefaultUser(billItemVo, commissionDefaultUserList, null);
                }
            }

            // The hang request carries the whole item list plus the bill's existing discount rate
            // and mantissa reduction, so re-hanging keeps those values.
            BillHangVo billHangVo = new BillHangVo();
            billHangVo.BillID = storeBill.BillID;
            billHangVo.billItemList = Lists.newArrayList(billItemList);
            billHangVo.devId = DeviceUtils.devId;
            billHangVo.UserID = LoginManager.getInstance().getUserID();
            billHangVo.discountRate = storeBill.DiscountRate;
            billHangVo.ReduceMantissa = storeBill.ReduceMantissa;
            mBillService.hangBill(billHangVo);

            ObtainCodeBillUpdateEvent event = new ObtainCodeBillUpdateEvent();
            event.billId = storeBill.BillID;
            event.barCode = storeBill.TableID;
            // The table id becomes a zero-padded three-digit number in the hint, so "7" becomes
            // "007".
            event.hintText = String.format("%03d号单已添加项目，请及时查看", ParseUtils.parseInt(event.barCode));
            EventBusUtils.post(event);

            String voiceText = event.hintText;
            MscManager.getInstance().speech(voiceText);
            // Each processed order blocks the calling thread for 5000 ms after speech starts, so n
            // orders take at least 5n seconds.
            SystemUtils.sleep(5000);
        }

        // Receipt syncs run only after every order is saved. An MException thrown while saving any
        // order skips all of them.
        for (QrDishesOrderVo item : list) {
            Api.qrDishesOrderReceiveSync(StoreCache.getStoreId(), item.orderId);
        }
    }

    /**
     * Adds each user in userList to the item's commission list unless an entry with the same
     * userId already exists, so repeated calls do not duplicate entries. The only caller shown
     * passes a null member.
     */
    private void addCommissionDefaultUser(BillItemVo billItemVo, List<UserVo> userList, StoreMember storeMember) {
        if (CheckUtils.isEmpty(userList)) return;

        if (billItemVo.billItemCommissionList == null) {
            billItemVo.billItemCommissionList = Lists.newArrayList();
        }
        for (UserVo userVo : userList) {
            boolean isExist = false;
            for (StoreBillItemCommission item : billItemVo.billItemCommissionList) {
                if (CheckUtils.isEquals(item.userId, userVo.UserID)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                billItemVo.billItemCommissionList.add(CommissionManager.getInstance().createBillItemCommission(billItemVo, userVo, storeMember));
            }
        }
    }

    /**
     * Parses the bill's JSON list of default users and returns null when it yields no users. Each
     * user is looked up by id and marked selected with its specifySwitch copied over. Users whose
     * lookup returns null or throws MException are left out.
     */
    private List<UserVo> getCommissionDefaultUserList(String json) {
        List<CommissionDefaultUser> userList = (List<CommissionDefaultUser>) JsonUtils.fromType(json, new TypeToken<List<CommissionDefaultUser>>() {}.getType());
        if (CheckUtils.isEmpty(userList)) return null;

        List<UserVo> commissionDefaultUserList = new ArrayList<>();
        for (CommissionDefaultUser user : userList) {
            try {
                UserVo userVo = mUserService.getUserByUserID(user.UserID);
                if (userVo != null) {
                    userVo.isSelect = true;
                    userVo.specifySwitch = user.specifySwitch;
                    commissionDefaultUserList.add(userVo);
                }
            } catch (MException ignored) {}
        }
        return commissionDefaultUserList;
    }


}
