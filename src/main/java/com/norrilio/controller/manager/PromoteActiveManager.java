/*
 * Chooses which cached promotion activities apply to a bill and works out how much each would
 * save. The activity list is loaded once from IPromoteActiveService, kept in mPromoteActiveList
 * until clear() is called, and shared by every lookup. Each activity is checked against its time
 * window (isValidTime) and against the goods it covers (isValidGoods / isGoodsExist). Matching
 * activities are ranked by totalDiscount. The has* methods write totalDiscount onto the cached
 * PromoteActiveVo instances themselves, so any later evaluation against a different bill
 * overwrites the figure an earlier caller read.
 */
package com.norrilio.controller.manager;

import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.IPromoteActiveService;
import com.norrilio.util.CommUtils;
import com.norrilio.util.UnitUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.google.common.collect.Lists.newArrayList;
import static com.norrilio.util.CheckUtils.isEmpty;
import static com.norrilio.util.CheckUtils.isEquals;
import static com.norrilio.util.CheckUtils.isOrEmpty;
import static com.norrilio.util.CheckUtils.isOrEquals;
import static com.norrilio.util.JsonUtils.fromType;
import static com.norrilio.util.TimeUtils.get;
import static com.norrilio.util.TimeUtils.getDateLong;
import static com.norrilio.util.TimeUtils.getTimeLong;
import static com.norrilio.util.TimeUtils.nowDateLong;
import static com.norrilio.util.TimeUtils.nowTimeLong;
import static com.norrilio.util.TimeUtils.nowWeek;

public class PromoteActiveManager {
    private static final PromoteActiveManager mInstance = new PromoteActiveManager();

    private PromoteActiveManager() {
    }

    public static PromoteActiveManager getInstance() {
        return mInstance;
    }

    @Autowired
    private IPromoteActiveService mPromoteActiveService;
    /**
     * Null means the list has not been loaded yet or clear() has dropped it;
     * getLocalPromoteActiveList fills it on demand.
     */
    private List<PromoteActiveVo> mPromoteActiveList;

    /**
     * Tags each item with the given activity or strips the tag, and always zeroes
     * promoteActiveDiscount. Items rejected by isValidGoods, such as set items (MenuSetType 2),
     * are cleared rather than skipped. A null activity clears every item.
     */
    public void updateBillItemListPromoteActive(PromoteActiveVo pro, List<BillItemVo> items) {
        if (isEmpty(items)) {
            return;
        }
        for (BillItemVo item : items) {
            if (isValidGoods(pro, item)) {
                item.promoteActiveConfigId = pro.id;
                item.promoteActiveConfigName = pro.name;
                item.promoteActiveDiscount = 0;
            } else {
                item.promoteActiveConfigId = 0;
                item.promoteActiveConfigName = null;
                item.promoteActiveDiscount = 0;
            }
        }
    }

    // 跟新打包流水，活动
    public void updateStoreBillItemListPromoteActive(PromoteActiveVo pro, List<StoreBillItem> items) {
        // Unlike the BillItemVo version, a null activity leaves the items untouched.
        if (isEmpty(items) || pro == null) {
            return;
        }

        for (StoreBillItem item : items) {
            // Set items keep whatever activity fields they already had, because they are neither
            // tagged nor cleared.
            if (item.MenuSetType == 2) {
                continue;
            }
            if (isValidGoods(pro, item)) {
                item.promoteActiveConfigId = pro.id;
                item.promoteActiveConfigName = pro.name;
                item.promoteActiveDiscount = 0;
            } else {
                item.promoteActiveConfigId = 0;
                item.promoteActiveConfigName = null;
                item.promoteActiveDiscount = 0;
            }
        }
    }

    // 获取符合活动的优惠活动列表
    public List<PromoteActiveVo> getPromoteActiveList(List<BillItemVo> items) {
        if (isEmpty(items)) {
            return null;
        }
        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        if (isEmpty(list)) {
            return null;
        }
        // Only discountType 0 (amount threshold) and 1 (quantity threshold) can qualify here;
        // every other type is left out.
        List<PromoteActiveVo> newList = newArrayList();
        for (PromoteActiveVo p : list) {
            if (!isValidTime(p)) {
                continue;
            }
            if (p.discountType == 0) {
                if (hasPromoteAmountActive(p, items)) {
                    newList.add(p);
                }
            } else if (p.discountType == 1) {
                if (hasPromoteNumberActive(p, items)) {
                    newList.add(p);
                }
            }
        }
        // Sorts in descending order of the totalDiscount that hasPromoteAmountActive or
        // hasPromoteNumberActive has just written, so index 0 is the largest saving.
        Collections.sort(newList, new Comparator<PromoteActiveVo>() {
            @Override
            public int compare(PromoteActiveVo lhs, PromoteActiveVo rhs) {
                return Double.compare(rhs.totalDiscount, lhs.totalDiscount);
            }
        });
        return newList;
    }

    // 获取打包流水，匹配活动
    public PromoteActiveVo getFirstPromoteActiveByStoreBillItem(List<StoreBillItem> items) {
        // Picks the activity that saves the most on these store items, or null when none
        // qualifies.
        List<PromoteActiveVo> list = getPromoteActiveListByStoreBillItem(items);
        return isEmpty(list) ? null : list.get(0);
    }

    // 獲取打包流水，符合的活動列表
    public List<PromoteActiveVo> getPromoteActiveListByStoreBillItem(List<StoreBillItem> items) {
        if (isEmpty(items)) {
            return null;
        }
        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        if (isEmpty(list)) {
            return null;
        }
        List<PromoteActiveVo> newList = newArrayList();
        for (PromoteActiveVo p : list) {
            if (!isValidTime(p)) {
                continue;
            }
            if (p.discountType == 0) {
                if (hasPromoteAmountActiveByStoreBillItem(p, items)) {
                    newList.add(p);
                }
            } else if (p.discountType == 1) {
                if (hasPromoteNumberActiveByStoreBillItem(p, items)) {
                    newList.add(p);
                }
            }
        }
        Collections.sort(newList, new Comparator<PromoteActiveVo>() {
            @Override
            public int compare(PromoteActiveVo lhs, PromoteActiveVo rhs) {
                return Double.compare(rhs.totalDiscount, lhs.totalDiscount);
            }
        });
        return newList;
    }

    /**
     * Filters only by time window; it checks no goods and does not sort.
     */
    public List<PromoteActiveVo> getPromoteActiveList() {
        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        if (isEmpty(list)) {
            return null;
        }
        List<PromoteActiveVo> newList = newArrayList();
        for (PromoteActiveVo p : list) {
            if (!isValidTime(p)) {
                continue;
            }
            newList.add(p);
        }
        return newList;
    }

    public PromoteActiveVo getPromoteActive(long id) {
        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        // Searches the cached list for the entry whose "id" field matches the id in text form.
        PromoteActiveVo vo = CommUtils.getItem(list, "id", String.valueOf(id));
        return vo;
    }

    private List<PromoteActiveVo> getLocalPromoteActiveList() {
        // Returns the cached list without checking whether the activities have changed on the
        // service side; call clear() to force a reload.
        if (mPromoteActiveList != null) {
            return mPromoteActiveList;
        }
        try {
            mPromoteActiveList = mPromoteActiveService.getPromoteActiveList(-1);
        } catch (MException e) {
            e.printStackTrace();
        }
        return mPromoteActiveList;
    }

    public void clear() {
        // The next lookup reloads from the service.
        mPromoteActiveList = null;
    }

    /**
     * Called only for its side effect of recomputing pro.totalDiscount for these items; the match
     * result is discarded. For a discountType other than 0 or 1, totalDiscount is left unchanged.
     */
    public void updatePromoteAmountActiveTotalDiscount(PromoteActiveVo pro, List<StoreBillItem> items) {
        if (isEmpty(items) || pro == null) {
            return;
        }
        if (pro.discountType == 0) {
            hasPromoteAmountActiveByStoreBillItem(pro, items);
        } else if (pro.discountType == 1) {
            hasPromoteNumberActiveByStoreBillItem(pro, items);
        }
    }

    // 打包流水，满减
    private boolean hasPromoteAmountActiveByStoreBillItem(PromoteActiveVo pro, List<StoreBillItem> items) {
        // Reset first so that a non-qualifying or empty bill reports zero savings.
        pro.totalDiscount = 0;
        if (isEmpty(items)) {
            return false;
        }
        double totalPrice = 0;
        for (StoreBillItem item : items) {
            if (isValidGoods(pro, item)) {
                // Each eligible item counts at its net price, consumption minus the discount
                // already applied.
                totalPrice += item.SumOfConsume - item.SumForDiscount;
            }
        }

        // If amount is 100 and discount is 20, eligible net prices of 60 and 50 sum to 110, which
        // is at least 100, so totalDiscount becomes a flat 20.
        if (UnitUtils.decimal2(totalPrice) >= pro.amount) {
            pro.totalDiscount = pro.discount;
            return true;
        }
        return false;
    }

    // 打包流水，打折
    private boolean hasPromoteNumberActiveByStoreBillItem(PromoteActiveVo pro, List<StoreBillItem> items) {
        pro.totalDiscount = 0;
        if (isEmpty(items)) {
            return false;
        }
        double total = 0;
        double totalPrice = 0;
        for (StoreBillItem item : items) {
            if (isValidGoods(pro, item)) {
                // AmountOrder is summed as the quantity that gets compared with pro.amount.
                total += item.AmountOrder;
                totalPrice += item.SumOfConsume - item.SumForDiscount;
            }
        }
        if (UnitUtils.decimal2(total) >= pro.amount) {
            // Here discount is a rate. If amount is 3 and discount is 0.8, quantities 2 and 1
            // reach 3, and net prices 30 and 20 give 50 × (1 − 0.8) = 10 off.
            pro.totalDiscount = UnitUtils.decimal2(totalPrice * (1 - pro.discount));
            return true;
        }
        return false;
    }

    // pos订单，满减
    private boolean hasPromoteAmountActive(PromoteActiveVo pro, List<BillItemVo> items) {
        // Applies the same threshold rule as the store-item version, to POS bill items.
        pro.totalDiscount = 0;
        if (isEmpty(items)) {
            return false;
        }
        double totalPrice = 0;
        for (BillItemVo item : items) {
            if (isValidGoods(pro, item)) {
                totalPrice += item.SumOfConsume - item.SumForDiscount;
            }
        }

        if (UnitUtils.decimal2(totalPrice) >= pro.amount) {
            pro.totalDiscount = pro.discount;
            return true;
        }
        return false;
    }

    // pos订单，打折
    private boolean hasPromoteNumberActive(PromoteActiveVo pro, List<BillItemVo> items) {
        pro.totalDiscount = 0;
        if (isEmpty(items)) {
            return false;
        }
        double total = 0;
        double totalPrice = 0;
        for (BillItemVo item : items) {
            if (isValidGoods(pro, item)) {
                total += item.AmountOrder;
                totalPrice += item.SumOfConsume - item.SumForDiscount;
            }
        }
        if (UnitUtils.decimal2(total) >= pro.amount) {
            pro.totalDiscount = UnitUtils.decimal2(totalPrice * (1 - pro.discount));
            return true;
        }
        return false;
    }

    public boolean isValidGoods(PromoteActiveVo pro, BillItemVo item) {
        // Set items and items without a MenuID never qualify. Otherwise ALL accepts everything,
        // CATEGORY matches on MenuTypeID and GOODS matches on MenuID against the activity's
        // itemList.
        if (pro == null || item == null || item.MenuSetType == 2 || isEmpty(item.MenuID)) {
            return false;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            return true;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId() && isGoodsExist(pro, item.MenuTypeID)) {
            return true;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId() && isGoodsExist(pro, item.MenuID)) {
            return true;
        }
        return false;
    }

    /**
     * Menu entries skip the set-type and empty-MenuID checks that bill items get.
     */
    public boolean isValidGoods(PromoteActiveVo pro, MenuVo item) {
        if (pro == null || item == null) {
            return false;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            return true;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId() && isGoodsExist(pro, item.MenuTypeID)) {
            return true;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId() && isGoodsExist(pro, item.MenuID)) {
            return true;
        }
        return false;
    }

    public boolean isValidGoods(PromoteActiveVo pro, StoreBillItem item) {
        if (pro == null || item == null || item.MenuSetType == 2 || isEmpty(item.MenuID)) {
            return false;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
            return true;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId() && isGoodsExist(pro, item.MenuTypeID)) {
            return true;
        }
        if (pro.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId() && isGoodsExist(pro, item.MenuID)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the discount rate of the first time-valid discountType 2 activity that lists this
     * category, or 1, meaning full price, when there is none.
     */
    public double getCategoryDiscountRate(String menuTypeId) {
        if (isEmpty(menuTypeId)) {
            return 1;
        }
        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        if (isEmpty(list)) {
            return 1;
        }
        for (PromoteActiveVo p : list) {
            if (!isValidTime(p)) {
                continue;
            }
            if (p.discountType != 2) {
                continue;
            }
            // Matches the category id against itemList regardless of the activity's
            // validGoodsType.
            if (isGoodsExist(p, menuTypeId)) {
                return p.discount;
            }
        }
        return 1;
    }

    private boolean isGoodsExist(PromoteActiveVo pro, String id) {
        if (isEmpty(pro.itemList)) {
            return false;
        }
        for (PromoteActiveItemVo item : pro.itemList) {
            if (isEquals(item.goodsId, id)) {
                return true;
            }
        }
        return false;
    }

    public void updateBillItemActiveDiscountFlag(BillItemVo menu) {
        // Reset first so that a menu with no matching activity ends with no flags.
        menu.secondDiscountActive = null;
        menu.buyGiftActive = null;

        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        if (isEmpty(list)) {
            return;
        }
        if (isEmpty(menu.MenuID)) {
            return;
        }

        // Every matching activity is assigned in turn, so the last one in list order wins: types 3
        // and 4 set secondDiscountActive, type 5 sets buyGiftActive.
        for (PromoteActiveVo p : list) {
            // 非折扣活動
            if (!isOrEquals(p.discountType, new long[]{3L, 4L, 5L})) {
                continue;
            }

            // 可用商品
            if (!isValidGoods(p, menu)) {
                continue;
            }

            // 有效时间
            if (!isValidTime(p)) {
                continue;
            }

            // 打上标记
            if (isOrEquals(p.discountType, new long[]{3L, 4L})) {
                menu.secondDiscountActive = p;
            } else {
                menu.buyGiftActive = p;
            }

        }
    }

    public void updateMenuActiveDiscountFlag(MenuVo menu) {
        // Works the same way as the BillItemVo flagging but stores the discountType number instead
        // of the activity, with 0 meaning none.
        menu.promoteSecondDiscountType = 0;
        menu.promoteBuyGiftType = 0;

        List<PromoteActiveVo> list = getLocalPromoteActiveList();
        if (isEmpty(list)) {
            return;
        }
        for (PromoteActiveVo p : list) {
            if (!isOrEquals(p.discountType, new long[]{3L, 4L, 5L})) {
                continue;
            }
            if (!isValidGoods(p, menu)) {
                continue;
            }

            if (!isValidTime(p)) {
                continue;
            }

            // 打上标记
            if (isOrEquals(p.discountType, new long[]{3L, 4L})) {
                menu.promoteSecondDiscountType = p.discountType;
            } else {
                menu.promoteBuyGiftType = p.discountType;
            }
        }
    }

    private boolean isValidTime(PromoteActiveVo pro) {

        // Flag 0 means the activity has no time limits at all.
        if (pro.timeCustomSettingFlag == 0) {
            return true;
        }

        // 日期段
        long nowDayLong = nowDateLong();

        long beginDayLong = getDateLong(get(pro.startTime));
        long endDayLong = getDateLong(get(pro.endTime));

        // The date range includes both its first and last day.
        if (nowDayLong < beginDayLong || nowDayLong > endDayLong) {
            return false;
        }

        // day of week
        int nowWeek = nowWeek();
        Type listType = new TypeToken<List<Integer>>() {
        }.getType();
        List<Integer> days = fromType(pro.week, listType);
        // If the parsed weekday list is empty there is no weekday restriction; otherwise today
        // must be in it.
        if (!isEmpty(days)) {
            if (!days.contains(nowWeek)) {
                return false;
            }
        }

        // 时间段
        if (isOrEmpty(pro.dayBeginTime, pro.dayEndTime)) {
            // The time-of-day window applies only when both of its ends are set.
            return true;
        }

        long nowDayDetailLong = nowTimeLong();
        long beginDayDetailLong = getTimeLong(pro.dayBeginTime);
        long endDayDetailLong = getTimeLong(pro.dayEndTime);

        // Both ends of the window are inclusive, and the check needs begin <= now <= end within
        // the same day.
        if (nowDayDetailLong < beginDayDetailLong || nowDayDetailLong > endDayDetailLong) {
            return false;
        }
        return true;
    }
}
