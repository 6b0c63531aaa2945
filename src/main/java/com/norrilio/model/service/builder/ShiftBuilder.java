/*
 * Aggregates shift-report rows: payment records fold into StoreShiftPayment totals keyed by
 * subject and a numeric prepaidFlag, and bill items fold into StoreShiftMenu totals keyed by menu
 * and unit price code. Each fold finds an existing row through a map or a linear-scan helper. If
 * none exists it creates one, using the names from the first record seen. It then increments the
 * count and adds the amount through UnitUtils.decimal2. The class holds no state, and every call
 * builds fresh collections, so results from separate calls are never merged.
 */
package com.norrilio.model.service.builder;

import com.google.common.collect.Lists;
import com.norrilio.model.dao.entity.StoreAccountRepaymentRecord;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreCountingCardSellRecord;
import com.norrilio.model.dao.entity.StoreMemberRechargeRecord;
import com.norrilio.model.dao.entity.StoreShiftMenu;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.model.http.entity.ManualAccountData;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.UnitUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftBuilder
{
    /**
     * Groups manual account entries into two sets keyed by payment id: recordType 0 goes under
     * prepaidFlag 8 and any other recordType under 9. Example: entries (A, type 0, 10), (A, type
     * 0, 5.5) and (A, type 1, 3) give one flag-8 row for A with count 2 and amount 15.5, and one
     * flag-9 row for A with count 1 and amount 3.
     */
    public static List<StoreShiftPayment> buildStoreShiftPaymentList(List<ManualAccountData> manualAccountDataList)
    {
        // Unlike the other two builders, empty input yields null rather than an empty list, so
        // callers must check for null.
        if (CheckUtils.isEmpty(manualAccountDataList))
        {
            return null;
        }

        // Two separate maps keep the paid and refund totals apart for the same payment id; a
        // single map keyed only by id would merge them.
        Map<String, StoreShiftPayment> paidMap = new HashMap<>();
        Map<String, StoreShiftPayment> refundMap = new HashMap<>();
        for (ManualAccountData manualAccountData : manualAccountDataList)
        {
            if (manualAccountData.getRecordType() == 0)
            {
                StoreShiftPayment paid = paidMap.get(manualAccountData.getPaymentId());
                if (paid == null)
                {
                    paid = new StoreShiftPayment();
                    paid.SubjectID = manualAccountData.getPaymentId();
                    paid.SubjectName = manualAccountData.getPaymentName();
                    paid.prepaidFlag = 8;
                    paidMap.put(manualAccountData.getPaymentId(), paid);
                }

                paid.subjectCount++;
                // The running total goes through decimal2 after every addition, not once at the
                // end, so each intermediate sum is normalised before the next record is added.
                paid.amount = UnitUtils.decimal2(paid.amount + manualAccountData.getRecordMoney());
            }
            else
            {
                StoreShiftPayment refund = refundMap.get(manualAccountData.getPaymentId());
                if (refund == null)
                {
                    refund = new StoreShiftPayment();
                    refund.SubjectID = manualAccountData.getPaymentId();
                    refund.SubjectName = manualAccountData.getPaymentName();
                    refund.prepaidFlag = 9;
                    refundMap.put(manualAccountData.getPaymentId(), refund);
                }

                refund.subjectCount++;
                refund.amount = UnitUtils.decimal2(refund.amount + manualAccountData.getRecordMoney());
            }
        }

        // All flag-8 rows come before all flag-9 rows; within each group the order is HashMap
        // iteration order, not input order.
        List<StoreShiftPayment> storeShiftPaymentList = Lists.newArrayList();
        storeShiftPaymentList.addAll(paidMap.values());
        storeShiftPaymentList.addAll(refundMap.values());

        return storeShiftPaymentList;
    }

    /**
     * Merges six sources into one list, tagging each source with its own prepaidFlag: bill
     * payments 0, repayment bill payments 2, prepaid bill payments 6, member recharges 1 or 3,
     * account repayments 5 and counting card sales 4 or 7. Rows are keyed by subject and flag
     * together, so a subject that appears in two sources yields two rows. Sources that
     * CheckUtils.isEmpty reports empty are skipped.
     */
    public static List<StoreShiftPayment> buildStoreShiftPaymentList(List<StoreBillPayment> billPaymentList,
                                                                     List<StoreBillPayment> repayBillPaymentList,
                                                                     List<StoreBillPayment> prepaidBillPaymentList,
                                                                     List<StoreMemberRechargeRecord> memberRechargeRecordList,
                                                                     List<StoreAccountRepaymentRecord> accountRepaymentRecordList,
                                                                     List<StoreCountingCardSellRecord> countingCardSellRecordList)
    {
        // The result is never null. Rows appear in first-seen order: the source blocks run in the
        // fixed order below, and within each block new rows are appended as their subjects first
        // occur.
        List<StoreShiftPayment> storeShiftPaymentList = Lists.newArrayList();
        if (!CheckUtils.isEmpty(billPaymentList))
        {
            StoreShiftPayment storeShiftPayment;
            for (StoreBillPayment billPayment : billPaymentList)
            {
                // The lookup scans the whole accumulated list, including rows from earlier blocks,
                // but the flag in the key stops it from matching them.
                storeShiftPayment = getStoreShiftPayment(storeShiftPaymentList, billPayment.SubjectID, 0);
                if (storeShiftPayment == null)
                {
                    storeShiftPayment = new StoreShiftPayment();
                    storeShiftPayment.SubjectID = billPayment.SubjectID;
                    storeShiftPayment.SubjectName = billPayment.SubjectName;
                    storeShiftPayment.prepaidFlag = 0;
                    storeShiftPaymentList.add(storeShiftPayment);
                }

                storeShiftPayment.subjectCount++;
                // SumPaid is added with its sign, so a negative SumPaid lowers the total while
                // still counting as one entry.
                storeShiftPayment.amount = UnitUtils.decimal2(storeShiftPayment.amount + billPayment.SumPaid);
            }
        }

        if (!CheckUtils.isEmpty(repayBillPaymentList))
        {
            StoreShiftPayment storeShiftPayment;
            for (StoreBillPayment billPayment : repayBillPaymentList)
            {
                storeShiftPayment = getStoreShiftPayment(storeShiftPaymentList, billPayment.SubjectID, 2);
                if (storeShiftPayment == null)
                {
                    storeShiftPayment = new StoreShiftPayment();
                    storeShiftPayment.SubjectID = billPayment.SubjectID;
                    storeShiftPayment.SubjectName = billPayment.SubjectName;
                    storeShiftPayment.prepaidFlag = 2;
                    storeShiftPaymentList.add(storeShiftPayment);
                }

                storeShiftPayment.subjectCount++;
                storeShiftPayment.amount = UnitUtils.decimal2(storeShiftPayment.amount + billPayment.SumPaid);
            }
        }

        if (!CheckUtils.isEmpty(prepaidBillPaymentList))
        {
            StoreShiftPayment storeShiftPayment;
            for (StoreBillPayment billPayment : prepaidBillPaymentList)
            {
                storeShiftPayment = getStoreShiftPayment(storeShiftPaymentList, billPayment.SubjectID, 6);
                if (storeShiftPayment == null)
                {
                    storeShiftPayment = new StoreShiftPayment();
                    storeShiftPayment.SubjectID = billPayment.SubjectID;
                    storeShiftPayment.SubjectName = billPayment.SubjectName;
                    storeShiftPayment.prepaidFlag = 6;
                    storeShiftPaymentList.add(storeShiftPayment);
                }

                storeShiftPayment.subjectCount++;
                storeShiftPayment.amount = UnitUtils.decimal2(storeShiftPayment.amount + billPayment.SumPaid);
            }
        }

        if (!CheckUtils.isEmpty(memberRechargeRecordList))
        {
            StoreShiftPayment storeShiftPayment;
            int prepaidFlag;
            for (StoreMemberRechargeRecord record : memberRechargeRecordList)
            {
                // record type 0 is grouped under flag 1, every other type under flag 3
                prepaidFlag = record.type == 0 ? 1 : 3;
                storeShiftPayment = getStoreShiftPayment(storeShiftPaymentList, record.subjectID, prepaidFlag);
                if (storeShiftPayment == null)
                {
                    storeShiftPayment = new StoreShiftPayment();
                    storeShiftPayment.SubjectID = record.subjectID;
                    storeShiftPayment.SubjectName = record.subjectName;
                    storeShiftPayment.prepaidFlag = prepaidFlag;
                    storeShiftPaymentList.add(storeShiftPayment);
                }

                storeShiftPayment.subjectCount++;
                // Recharge amounts are summed the same way for both flags; the flag only decides
                // which row receives them.
                storeShiftPayment.amount = UnitUtils.decimal2(storeShiftPayment.amount + record.amount);
            }
        }

        if (!CheckUtils.isEmpty(accountRepaymentRecordList))
        {
            StoreShiftPayment storeShiftPayment;
            for (StoreAccountRepaymentRecord record : accountRepaymentRecordList)
            {
                storeShiftPayment = getStoreShiftPayment(storeShiftPaymentList, record.subjectId, 5);
                if (storeShiftPayment == null)
                {
                    storeShiftPayment = new StoreShiftPayment();
                    storeShiftPayment.SubjectID = record.subjectId;
                    storeShiftPayment.SubjectName = record.subjectName;
                    storeShiftPayment.prepaidFlag = 5;
                    storeShiftPaymentList.add(storeShiftPayment);
                }

                storeShiftPayment.subjectCount++;
                storeShiftPayment.amount = UnitUtils.decimal2(storeShiftPayment.amount + record.amount);
            }
        }

        if (!CheckUtils.isEmpty(countingCardSellRecordList))
        {
            StoreShiftPayment storeShiftPayment;
            int prepaidFlag;
            for (StoreCountingCardSellRecord record : countingCardSellRecordList)
            {
                // non-negative totals are grouped under flag 4, negative ones under flag 7
                prepaidFlag = record.totalAmount >= 0 ? 4 : 7;
                storeShiftPayment = getStoreShiftPayment(storeShiftPaymentList, record.subjectId, prepaidFlag);
                if (storeShiftPayment == null)
                {
                    storeShiftPayment = new StoreShiftPayment();
                    storeShiftPayment.SubjectID = record.subjectId;
                    storeShiftPayment.SubjectName = record.subjectName;
                    storeShiftPayment.prepaidFlag = prepaidFlag;
                    storeShiftPaymentList.add(storeShiftPayment);
                }

                storeShiftPayment.subjectCount++;
                // totalAmount is added with its sign, so a flag-7 row always carries a negative
                // total, and a zero total lands in a flag-4 row.
                storeShiftPayment.amount = UnitUtils.decimal2(storeShiftPayment.amount + record.totalAmount);
            }
        }

        return storeShiftPaymentList;
    }

    /**
     * Totals ordered items per menu and unit price code, skipping items whose MenuSetType is 1. It
     * then sorts the rows by total count, descending, and by menu name, ascending. Empty input
     * gives an empty list, never null.
     */
    public static List<StoreShiftMenu> buildStoreShiftMenuList(List<StoreBillItem> billItemList)
    {
        List<StoreShiftMenu> storeShiftMenuList = Lists.newArrayList();
        if (CheckUtils.isEmpty(billItemList))
        {
            return storeShiftMenuList;
        }

        StoreShiftMenu storeShiftMenu;
        for (StoreBillItem billItem : billItemList)
        {
            if (1 == billItem.MenuSetType)
            {
                continue;
            }

            // The key is the menu id plus the unit price code, so one dish sold under two price
            // codes yields two rows; the row's menu and unit names come from the first matching
            // item.
            storeShiftMenu = getStoreShiftMenu(storeShiftMenuList, billItem.MenuID, billItem.menuUnitPriceCode);
            if (storeShiftMenu == null)
            {
                storeShiftMenu = new StoreShiftMenu();
                storeShiftMenu.MenuID = billItem.MenuID;
                storeShiftMenu.MenuName = billItem.MenuName;
                storeShiftMenu.menuUnitPriceCode = billItem.menuUnitPriceCode;
                storeShiftMenu.menuUnitName = billItem.MenuUnitName;
                storeShiftMenuList.add(storeShiftMenu);
            }

            // count sums AmountOrder as a double, so fractional quantities such as 0.5 accumulate;
            // amount sums SumOfConsume.
            storeShiftMenu.count = UnitUtils.decimal2(storeShiftMenu.count + billItem.AmountOrder);
            storeShiftMenu.amount = UnitUtils.decimal2(storeShiftMenu.amount + billItem.SumOfConsume);
        }

        Collections.sort(storeShiftMenuList, new Comparator<StoreShiftMenu>()
        {
            @Override
            public int compare(StoreShiftMenu sm1, StoreShiftMenu sm2)
            {
                // The arguments are swapped to sort descending: counts 5 and 3 put the 5-row
                // first, and equal counts fall back to comparing MenuName in ascending order.
                int result = Double.compare(sm2.count, sm1.count);
                return result != 0 ? result : sm1.MenuName.compareTo(sm2.MenuName);
            }
        });

        return storeShiftMenuList;
    }

    /**
     * Returns the first row whose SubjectID and prepaidFlag both match, or null if none does. Each
     * call is a linear scan, so folding n records costs up to n times the number of rows built so
     * far.
     */
    private static StoreShiftPayment getStoreShiftPayment(List<StoreShiftPayment> storeShiftPaymentList, String subjectId, int prepaidFlag)
    {
        for (StoreShiftPayment payment : storeShiftPaymentList)
        {
            if (CheckUtils.isEquals(payment.SubjectID, subjectId) && payment.prepaidFlag == prepaidFlag)
            {
                return payment;
            }
        }

        return null;
    }

    /**
     * Same first-match scan for menus, except that the price codes are compared with
     * isEqualsAndEmpty instead of isEquals, so how empty codes match follows that helper rather
     * than plain equality.
     */
    private static StoreShiftMenu getStoreShiftMenu(List<StoreShiftMenu> storeShiftMenuList, String menuId, String menuUnitPriceCode)
    {
        for (StoreShiftMenu menu : storeShiftMenuList)
        {
            if (CheckUtils.isEquals(menu.MenuID, menuId) && CheckUtils.isEqualsAndEmpty(menu.menuUnitPriceCode, menuUnitPriceCode))
            {
                return menu;
            }
        }

        return null;
    }
}
