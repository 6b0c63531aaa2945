// Stands in for the cloud server's member accounts behind model/http/Api (PosMemberRoamController,
// MemberManager, MemberPointsManager, PointsExchangeManager): a member's balance, points and growth value
// kept on the server, changed by recharge, revert, pay, repay and points exchange, each change kept as the
// record the program lists; and the back-office reports that the server sums from what the program uploads.
package com.norrilio.standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrilio.standin.cloud.CloudCalls.fail;
import static com.norrilio.standin.cloud.CloudCalls.isDeleted;
import static com.norrilio.standin.cloud.CloudCalls.isEmpty;
import static com.norrilio.standin.cloud.CloudCalls.json;
import static com.norrilio.standin.cloud.CloudCalls.now;
import static com.norrilio.standin.cloud.CloudCalls.ok;
import static com.norrilio.standin.cloud.CloudCalls.okPage;
import static com.norrilio.standin.cloud.CloudCalls.text;
import static com.norrilio.standin.cloud.CloudCalls.toDouble;
import static com.norrilio.standin.cloud.CloudCalls.toInt;

final class CloudOffice {

    /** MSubjectEnum.MEMBER_CARD */
    private static final String MEMBER_CARD = "011";
    /** MemberConsumeTypeEnum */
    private static final int CONSUME = 0;
    private static final int RECHARGE = 1;
    private static final int REVERSE_RECHARGE = 2;
    private static final int REVERSE_CONSUME = 3;
    private static final int PART_REFUND = 6;

    /** What Api.newRequest adds to every call, not the record's own fields. */
    private static final java.util.Set<String> ENVELOPE = new java.util.HashSet<>(java.util.Arrays.asList("action", "cmd",
            "time", "appid", "lang", "srcDevCode", "sn", "timeZone", "checkCode", "id"));

    private final CloudCalls mCalls;

    CloudOffice(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        mCalls.handle("PosMemberRoamController/register", (s, p) -> saveMember(s, p, null));
        mCalls.handle("MemberManager/modifyMember", (s, p) -> {
            JsonObject member = member(s, p);
            return member == null ? fail("member not found") : saveMember(s, p, member);
        });
        // a search by one mode (MemberQueryConditionEnum: mobile, memberName, cardNO): the members whose
        // field of that mode holds the words; a card id asks for that card's member
        mCalls.handle("PosMemberRoamController/query", (s, p) -> {
            String field = "cardNO".equals(p.get("queryType")) ? "cardId" : p.get("queryType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject member : mCalls.table(s, "StoreMember").values()) {
                if (!isDeleted(member) && (isEmpty(p.get("cardId")) || p.get("cardId").equals(text(member.get("cardId"))))
                        && (isEmpty(p.get("queryKeys")) || text(member.get(field)).contains(p.get("queryKeys")))) {
                    list.add(member);
                }
            }
            return okPage(list, p);
        });
        mCalls.handle("PosMemberRoamController/prepaid", this::recharge);
        mCalls.handle("PosMemberRoamController/prepaidRefund", this::revert);
        mCalls.handle("PosMemberRoamController/pay", this::pay);
        mCalls.handle("PosMemberRoamController/repay", this::repay);
        mCalls.handle("PosMemberRoamController/partRefund", this::partRefund);
        mCalls.handle("PosMemberRoamController/collect", this::collect);
        mCalls.handle("PointsExchangeManager/add", this::exchange);

        mCalls.handle("PosMemberRoamController/getMemberBalanceChangeRecordList",
                (s, p) -> okPage(newestFirst(s, "MemberBalanceRecord", "memberId", p.get("memberId")), p));
        mCalls.handle("PosMemberRoamController/getMemberBalanceChangeRecordByBillId", (s, p) -> {
            List<JsonObject> list = newestFirst(s, "MemberBalanceRecord", "billId", p.get("billId"));
            return ok(list.isEmpty() ? null : list.get(0));
        });
        mCalls.handle("PosMemberRoamController/getMemberPrepaidRecordList",
                (s, p) -> okPage(newestFirst(s, "MemberPrepaidRecord", "memberId", p.get("memberId")), p));
        mCalls.handle("MemberManager/getMemberPrepaidRecordList",
                (s, p) -> okPage(newestFirst(s, "MemberPrepaidRecord", null, null), p));
        mCalls.handle("PosMemberV2Controller/getLastPrepaidRecord", (s, p) -> {
            boolean byBill = !isEmpty(p.get("billId"));
            for (JsonObject record : newestFirst(s, "MemberPrepaidRecord", byBill ? "billId" : "memberId",
                    byBill ? p.get("billId") : p.get("memberId"))) {
                if (!record.has("reverted")) {
                    return ok(record);
                }
            }
            return ok(null);
        });
        mCalls.handle("PosMemberRoamController/getMemberConsumeRecordList",
                (s, p) -> okPage(newestFirst(s, "MemberConsumeRecord", "memberId", p.get("memberId")), p));
        mCalls.handle("PosMemberRoamController/getMemberPointsExchangeList",
                (s, p) -> okPage(newestFirst(s, "PointsExchangeRecord", "memberId", p.get("memberId")), p));
        mCalls.handle("MemberPointsManager/changeList",
                (s, p) -> afterId(newestFirst(s, "MemberPointsRecord", "memberId", p.get("memberId")), p));
        mCalls.handle("PointsExchangeManager/list", (s, p) -> afterId(newestFirst(s, "PointsExchangeRecord", null, null), p));
        mCalls.handle("PointsExchangeManager/get", (s, p) -> ok(mCalls.table(s, "PointsExchangeRecord").get(p.get("id"))));

        // on account: an account's Balance is what it owes, up to its CreditLimit
        mCalls.handle("AcManager/accountSetting", this::accountSetting);
        mCalls.handle("AcManager/accountList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject account : mCalls.table(s, "StoreAccount").values()) {
                String words = isEmpty(p.get("keywords")) ? "" : p.get("keywords");
                if (text(account.get("AccountName")).contains(words) || text(account.get("AccountID")).contains(words)) {
                    list.add(account);
                }
            }
            return okPage(list, p);
        });
        mCalls.handle("AcManager/uploadAc", this::accountPay);
        mCalls.handle("AcManager/payAccountByMoney", this::accountRepay);
        mCalls.handle("AcManager/accountDetail", (s, p) -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            newestFirst(s, "StoreAccountAmountChangeRecord", "AccountID", p.get("accountId")).forEach(list::add);
            data.add("DetailArray", list);
            return ok(data);
        });
        mCalls.handle("AcManager/payMentDetail",
                (s, p) -> okPage(newestFirst(s, "AccountRepaymentRecord", "AccountID", p.get("accountId")), p));

        // manual account book: income (recordType 0) and outcome (1, negative money), voided ones left out
        mCalls.handle("PosManualAccountController/add PosManualAccountController/update", (s, p) -> {
            Map<String, JsonObject> rows = mCalls.table(s, "ManualAccount");
            JsonObject row = rows.get(p.get("id"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", mCalls.mIds.incrementAndGet());
                row.addProperty("createTime", now());
                row.addProperty("shiftState", 0);
                rows.put(text(row.get("id")), row);
            }
            for (String key : new String[]{"recordTime", "recordRemark", "costName", "paymentId", "paymentName", "optId", "optName"}) {
                row.addProperty(key, p.get(key));
            }
            row.addProperty("recordType", toInt(p.get("recordType")));
            row.addProperty("recordMoney", toDouble(p.get("recordMoney")));
            return ok(null);
        });
        mCalls.handle("PosManualAccountController/invalid", (s, p) -> {
            JsonObject row = mCalls.table(s, "ManualAccount").get(p.get("id"));
            if (row == null) {
                return fail("record not found");
            }
            row.addProperty("invalid", 1);
            return ok(null);
        });
        mCalls.handle("PosManualAccountController/shift", (s, p) -> {
            JsonElement ids = json(p.get("idList"));
            for (String id : ids.isJsonArray() ? ids.toString().replaceAll("[\\[\\]\"]", "").split(",") : text(ids).split(",")) {
                JsonObject row = mCalls.table(s, "ManualAccount").get(id.trim());
                if (row != null) {
                    row.addProperty("shiftState", 1);
                    row.addProperty("shiftId", p.get("shiftId"));
                }
            }
            return ok(null);
        });
        mCalls.handle("PosManualAccountController/getList", (s, p) -> okPage(manualAccounts(s, p), p));
        mCalls.handle("PosManualAccountController/getStat", (s, p) -> {
            double income = 0;
            double outcome = 0;
            for (JsonObject row : manualAccounts(s, p)) {
                double money = row.get("recordMoney").getAsDouble();
                if (row.get("recordType").getAsInt() == 0) {
                    income = round(income + money);
                } else {
                    outcome = round(outcome + Math.abs(money));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("income", income);
            data.addProperty("outcome", outcome);
            return ok(data);
        });

        // counting cards: card configs, cards sold from them, their times (or value) used at checkout
        mCalls.handle("PosCardPayPerUseV2Controller/getConfigRoamList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject config : mCalls.table(s, "PosCardPayPerUseV2Controller.config").values()) {
                JsonObject row = config.deepCopy();
                row.add("goodsList", config.has("goodsArray") ? config.get("goodsArray") : new JsonArray());
                row.addProperty("storeId", s);
                list.add(row);
            }
            return okPage(list, p);
        });
        mCalls.handle("PosCardPayPerUseV2Controller/getCustomCardId", (s, p) ->
                ok(new com.google.gson.JsonPrimitive(String.format("%012d", mCalls.mIds.incrementAndGet()))));
        mCalls.handle("PosCardPayPerUseV2Controller/checkRoamCardId", (s, p) -> {
            for (JsonObject card : mCalls.table(s, "CountingCard").values()) {
                if (p.get("cardIdList").contains("\"" + text(card.get("cardId")) + "\"")
                        || p.get("cardNoList").contains("\"" + text(card.get("cardNo")) + "\"")) {
                    return fail("card " + text(card.get("cardNo")) + " already exists");
                }
            }
            return ok(null);
        });
        mCalls.handle("PosCardPayPerUseV2Controller/batchRoamAdd", this::cardsSell);
        mCalls.handle("PosCardPayPerUseV2Controller/timesRoamAdd", this::cardRenew);
        mCalls.handle("PosCardPayPerUseV2Controller/batchRoamPay", this::cardsUse);
        mCalls.handle("PosCardPayPerUseV2Controller/batchRoamPayCancel", this::cardsUseCancel);
        mCalls.handle("PosCardPayPerUseV2Controller/sellCancel", this::cardsSellCancel);
        mCalls.handle("PosCardPayPerUseV2Controller/roamQuery PosCardPayPerUseV2Controller/getRoamList", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject card : mCalls.table(s, "CountingCard").values()) {
                JsonObject member = isEmpty(p.get("mobile")) ? null : mCalls.table(s, "StoreMember").get(text(card.get("memberId")));
                if ((isEmpty(p.get("cardId")) || p.get("cardId").equals(text(card.get("cardId"))))
                        && (isEmpty(p.get("cardNo")) || p.get("cardNo").equals(text(card.get("cardNo"))))
                        && (isEmpty(p.get("mobile")) || member != null && p.get("mobile").equals(text(member.get("mobile"))))) {
                    list.add(card);
                }
            }
            return okPage(list, p);
        });
        mCalls.handle("PosCardPayPerUseV2Controller/update", (s, p) -> {
            JsonObject card = mCalls.table(s, "CountingCard").get(p.get("id"));
            if (card == null) {
                return fail("card not found");
            }
            card.addProperty("cardNo", p.get("cardNo"));
            card.addProperty("cardId", p.get("cardId"));
            card.addProperty("memberId", toInt(p.get("memberId")));
            card.addProperty("expireDate", p.get("expireDate"));
            return ok(null);
        });
        mCalls.handle("PosCardPayPerUseV2Controller/delete", (s, p) -> {
            mCalls.table(s, "CountingCard").remove(p.get("id"));
            return ok(null);
        });
        mCalls.handle("PosCardPayPerUseChangeRecordV2Controller/list", (s, p) ->
                okPage(newestFirst(s, "CountingCardTimesChange", "cardPayPerUseId", p.get("cardPayPerUseId")), p));
        mCalls.handle("PosCardPayPerUseV2Controller/getSellRecordList", (s, p) ->
                okPage(newestFirst(s, "CountingCardSellRecord", null, null), p));
        mCalls.handle("PosCardPayPerUseV2Controller/getSellOrderList", (s, p) ->
                okPage(isEmpty(p.get("billId")) ? newestFirst(s, "CountingCardSellOrder", null, null)
                        : newestFirst(s, "CountingCardSellOrder", "billId", p.get("billId")), p));

        // reports, summed from the bills (BillManager/uploadBill), shifts and records the program sent
        mCalls.handle("BillManager/getBillList", this::billList);
        mCalls.handle("BillManager/getBillItemList", (s, p) -> {
            JsonObject data = new JsonObject();
            data.add("billItemList", rows(s, "StoreBillItem", "BillID", p.get("billID")));
            data.add("billPaymentList", rows(s, "StoreBillPayment", "BillID", p.get("billID")));
            return ok(data);
        });
        mCalls.handle("BillManager/getBillAndItemList", (s, p) -> {
            JsonObject bill = mCalls.table(s, "StoreBill").get(p.get("billID"));
            return bill == null ? fail("bill not found") : ok(withDetail(s, bill));
        });
        // the shift report lists handovers: a shift still on duty is uploaded too but is not one yet
        mCalls.handle("BillManager/getShiftListPage", (s, p) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject shift : newestFirst(s, "StoreShift", "IsArchived", "1")) {
                if (!isDeleted(shift)) {
                    list.add(shift);
                }
            }
            return okPage(list, p);
        });
        mCalls.handle("BillManager/getShiftItemList", (s, p) -> {
            for (JsonObject shift : mCalls.table(s, "StoreShift").values()) {
                if (text(shift.get("ShiftID")).equals(p.get("shiftID"))) {
                    return ok(shift.has("items") ? shift.get("items") : new JsonArray());
                }
            }
            return ok(new JsonArray());
        });
        mCalls.handle("BillReportManager/getDailyByMonth", (s, p) -> billCollect(s, p.get("monthNumber"), "day"));
        mCalls.handle("BillReportManager/getMonthlyByYear", (s, p) -> billCollect(s, p.get("yearNumber"), "month"));
        mCalls.handle("BillReportManager/getMenuDaySalesList", (s, p) -> menuSales(s, p, p.get("dayNumber")));
        mCalls.handle("BillReportManager/getMenuMonthSalesList", (s, p) -> menuSales(s, p, p.get("monthNumber")));
        // promotion and commission records: kept once each (by their code, an upload sent again replaces it),
        // listed by the generic store's list of the same table, summed here
        // coupons: a config comes with createNumber codes (configMake makes more); a code pays once, the
        // codes of a config are its use records
        mCalls.handle("PosCouponController/configAdd PosCouponController/configUpdate", this::couponConfig);
        mCalls.handle("PosCouponController/configList", (s, p) -> okPage(newestFirst(s, "CouponConfig", null, null), p));
        mCalls.handle("PosCouponController/configDelete", (s, p) -> {
            mCalls.table(s, "CouponConfig").remove(p.get("id"));
            return ok(null);
        });
        mCalls.handle("PosCouponController/configMake", (s, p) -> {
            JsonObject config = mCalls.table(s, "CouponConfig").get(p.get("configId"));
            if (config == null) {
                return fail("coupon not found");
            }
            makeCoupons(s, config, toInt(p.get("makeNumber")));
            return ok(null);
        });
        mCalls.handle("PosCouponController/getByCode", (s, p) -> {
            JsonObject code = find(s, "CouponCode", "couponCode", p.get("couponCode"));
            JsonObject config = code == null ? null : mCalls.table(s, "CouponConfig").get(text(code.get("configId")));
            if (config == null) {
                return ok(null);
            }
            JsonObject coupon = config.deepCopy();
            coupon.add("couponCode", code.get("couponCode"));
            coupon.add("usedTime", code.get("usedTime"));
            return ok(coupon);
        });
        mCalls.handle("PosCouponController/codeConsume", this::consumeCoupons);
        mCalls.handle("PosCouponController/codeList",
                (s, p) -> okPage(newestFirst(s, "CouponCode", "configId", p.get("id")), p));
        mCalls.handle("PosPromoteActiveRecordV2Controller/add",
                (s, p) -> keep(s, "PosPromoteActiveRecordV2Controller.", p.get("recordCode"), p));
        mCalls.handle("PosCommissionRecordV2Controller/add",
                (s, p) -> keep(s, "PosCommissionRecordV2Controller.", p.get("commissionRecordCode"), p));
        mCalls.handle("PosPromoteActiveCollectV2Controller/dayQuery", (s, p) -> okPage(sum(s, "PosPromoteActiveRecordV2Controller.",
                "monthNumber", p.get("monthNumber"), "dayNumber", "configId", "configName", "goodsNumber", "billNumber", "discount"), p));
        mCalls.handle("PosPromoteActiveCollectV2Controller/monthQuery", (s, p) -> okPage(sum(s, "PosPromoteActiveRecordV2Controller.",
                "yearNumber", p.get("yearNumber"), "monthNumber", "configId", "configName", "goodsNumber", "billNumber", "discount"), p));
        mCalls.handle("PosCommissionRecordCollectV2Controller/getDayCollectList", (s, p) -> ok(byUser(sum(s,
                "PosCommissionRecordV2Controller.", "dayNumber", p.get("dayNumber"), "dayNumber", "commissionUserId",
                "commissionUserName", "goodsNumber", "totalConsume", "totalCommission"), p.get("commissionUserId"))));
        mCalls.handle("PosCommissionRecordCollectV2Controller/getMonthCollectList", (s, p) -> ok(byUser(sum(s,
                "PosCommissionRecordV2Controller.", "monthNumber", p.get("monthNumber"), "monthNumber", "commissionUserId",
                "commissionUserName", "goodsNumber", "totalConsume", "totalCommission"), p.get("commissionUserId"))));
        mCalls.handle("PosCommissionCollectV2Controller/getDayCollectList", (s, p) -> {
            List<JsonObject> list = sum(s, "PosCommissionRecordV2Controller.", "dayNumber", p.get("dayNumber"), "dayNumber",
                    null, null, "goodsNumber", "totalConsume", "totalCommission");
            return ok(list.isEmpty() ? null : list.get(0));
        });
        mCalls.handle("PosCommissionCollectV2Controller/getMonthCollectList", (s, p) -> {
            List<JsonObject> list = sum(s, "PosCommissionRecordV2Controller.", "monthNumber", p.get("monthNumber"), "monthNumber",
                    null, null, "goodsNumber", "totalConsume", "totalCommission");
            return ok(list.isEmpty() ? null : list.get(0));
        });
        mCalls.handle("PointsExchangeCollectManager/dayList", (s, p) -> exchangeCollect(s, p.get("dayNumber"), "day"));
        mCalls.handle("PointsExchangeCollectManager/monthList", (s, p) -> exchangeCollect(s, p.get("monthNumber"), "month"));
    }

    // ---------------------------------------------------------------- members

    private JsonObject member(int storeId, Map<String, String> p) {
        JsonObject member = mCalls.table(storeId, "StoreMember").get(p.get("memberId"));
        return member == null || isDeleted(member) ? null : member;
    }

    /** register and modifyMember: one mobile number and one card id a member; levelID names the level. */
    private JsonObject saveMember(int storeId, Map<String, String> p, JsonObject member) {
        Map<String, JsonObject> members = mCalls.table(storeId, "StoreMember");
        for (JsonObject other : members.values()) {
            if (other != member && !isDeleted(other)) {
                if (!isEmpty(p.get("mobile")) && p.get("mobile").equals(text(other.get("mobile")))) {
                    return fail("mobile " + p.get("mobile") + " already belongs to a member");
                }
                if (!isEmpty(p.get("cardId")) && p.get("cardId").equals(text(other.get("cardId")))) {
                    return fail("card " + p.get("cardId") + " already belongs to a member");
                }
            }
        }
        boolean add = member == null;
        if (add) {
            member = new JsonObject();
            long id = mCalls.mIds.incrementAndGet();
            member.addProperty("memberId", id);
            member.addProperty("storeId", storeId);
            JsonObject store = mCalls.table(storeId, "Store").get("1");
            member.add("storeName", store == null ? null : store.get("storeName"));
            member.addProperty("registTime", now());
            member.addProperty("balance", 0);
            member.addProperty("giveMoney", 0);
            member.addProperty("subsidyMoney", 0);
            member.addProperty("myGrowthValue", 0);
            member.addProperty("cardStatus", 0);
            member.addProperty("discount", 1);
            members.put(String.valueOf(id), member);
        }
        for (String key : new String[]{"cardId", "memberName", "countryCode", "mobile", "memberBirthday", "remark"}) {
            if (p.containsKey(key)) {
                member.addProperty(key, p.get(key));
            }
        }
        member.addProperty("gender", toInt(p.get("gender")));
        if (p.containsKey("password")) {
            member.addProperty("password", p.get("password"));
            member.addProperty("isPwd", isEmpty(p.get("password")) ? 0 : 1);
        }
        int credits = toInt(p.get("myCredits"));
        int before = add ? 0 : member.get("myCredits").getAsInt();
        member.addProperty("myCredits", credits);
        if (credits != before) {
            pointsRecord(storeId, member, credits - before, add ? "Register" : "Modify");
        }
        JsonObject level = mCalls.table(storeId, "StoreMemberLevel").get(p.get("levelID"));
        if (level != null) {
            setLevel(member, level);
        }
        member.addProperty("lastUpdateTime", now());
        return ok(add ? member : null);
    }

    private static void setLevel(JsonObject member, JsonObject level) {
        member.add("cardLevelID", level.get("levelID"));
        member.add("levelName", level.get("levelName"));
        member.add("discount", level.get("discount"));
    }

    /** Raises the member to the highest automatic level whose growth value is reached. */
    private void promote(int storeId, JsonObject member) {
        int growth = member.get("myGrowthValue").getAsInt();
        JsonObject current = mCalls.table(storeId, "StoreMemberLevel").get(text(member.get("cardLevelID")));
        JsonObject best = current;
        for (JsonObject level : mCalls.table(storeId, "StoreMemberLevel").values()) {
            int value = toInt(text(level.get("promotionValue")));
            if (!isDeleted(level) && toInt(text(level.get("isAutomaticPromotion"))) == 1 && value <= growth
                    && (best == null || value > toInt(text(best.get("promotionValue"))))) {
                best = level;
            }
        }
        if (best != null && best != current) {
            setLevel(member, best);
        }
    }

    /** Points and growth value that an amount earns by the store's member config (recharge or consume). */
    private int[] earned(int storeId, double amount, boolean recharge) {
        JsonObject config = mCalls.table(storeId, "StoreMemberConfig").get("1");
        if (config == null) {
            return new int[]{0, 0};
        }
        boolean points = toInt(text(config.get(recharge ? "rechargeGetToIntegral" : "consumeGetToIntegral"))) == 1
                && amount >= toDouble(text(config.get("integralStartingAmount")));
        boolean growth = toInt(text(config.get(recharge ? "rechargeGetToGrowthValue" : "consumeGetToGrowthValue"))) == 1;
        return new int[]{points ? (int) Math.floor(amount * toDouble(text(config.get("integralRatio")))) : 0,
                growth ? (int) Math.floor(amount * toDouble(text(config.get("growthValueRatio")))) : 0};
    }

    private void addPoints(int storeId, JsonObject member, int points, int growth, String type) {
        member.addProperty("myCredits", member.get("myCredits").getAsInt() + points);
        member.addProperty("myGrowthValue", member.get("myGrowthValue").getAsInt() + growth);
        if (points != 0) {
            pointsRecord(storeId, member, points, type);
        }
        promote(storeId, member);
    }

    private JsonObject recharge(int storeId, Map<String, String> p) {
        JsonObject member = member(storeId, p);
        if (member == null) {
            return fail("member not found");
        }
        String billId = p.get("billId");
        JsonObject done = find(storeId, "MemberPrepaidRecord", "billId", billId);
        if (done != null) {
            // the same bill sent again (a retry): recharged once
            return ok(credit(member, billId, toDouble(text(done.get("cashGift")))));
        }
        double amount = toDouble(p.get("amount"));
        if (amount <= 0) {
            return fail("amount must be above 0");
        }
        double gift = 0;
        JsonObject rule = isEmpty(p.get("rechargeId")) ? null : mCalls.table(storeId, "MemberRechargeRuleData").get(p.get("rechargeId"));
        if (rule != null) {
            double give = toDouble(text(rule.get("giveNumber")));
            // MemberRechargeRuleGiveTypeEnum: 0 a fixed amount, 1 a rate of the amount
            gift = toInt(text(rule.get("giveType"))) == 0 ? give : round(give * amount);
        }
        double before = balance(member);
        double after = round(before + amount + gift);
        member.addProperty("balance", after);
        int[] earned = earned(storeId, amount, true);
        addPoints(storeId, member, earned[0], earned[1], "Recharge");

        JsonObject record = new JsonObject();
        record.addProperty("id", mCalls.mIds.incrementAndGet());
        record.addProperty("storeId", storeId);
        record.add("memberId", member.get("memberId"));
        record.addProperty("billId", billId);
        record.add("cardId", member.get("cardId"));
        record.add("prepaidPhone", member.get("mobile"));
        record.add("prepaidName", member.get("memberName"));
        record.addProperty("amount", amount);
        record.addProperty("paymentModeId", p.get("paymentModeId"));
        record.addProperty("paymentModeName", p.get("paymentModeName"));
        record.addProperty("balanceBefore", before);
        record.addProperty("balanceAfter", after);
        record.addProperty("capital", amount);
        record.addProperty("cashGift", gift);
        Calendar today = Calendar.getInstance();
        record.addProperty("dayNumber", today.get(Calendar.DAY_OF_MONTH));
        record.addProperty("monthNumber", today.get(Calendar.MONTH) + 1);
        record.addProperty("yearNumber", today.get(Calendar.YEAR));
        record.addProperty("createTime", now());
        record.addProperty("operator", p.get("operator"));
        record.addProperty("points", earned[0]);
        record.addProperty("growth", earned[1]);
        put(storeId, "MemberPrepaidRecord", record);
        balanceRecord(storeId, member, RECHARGE, amount + gift, amount, gift, billId,
                payments(p.get("paymentModeId"), p.get("paymentModeName"), amount));
        return ok(credit(member, billId, gift));
    }

    private JsonObject revert(int storeId, Map<String, String> p) {
        JsonObject member = member(storeId, p);
        JsonObject record = find(storeId, "MemberPrepaidRecord", "billId", p.get("billId"));
        if (member == null || record == null || record.has("reverted")) {
            return fail("no recharge of this member to revert");
        }
        double total = toDouble(text(record.get("capital"))) + toDouble(text(record.get("cashGift")));
        if (balance(member) < total) {
            return fail("balance is below the recharge, it can not be reverted");
        }
        member.addProperty("balance", round(balance(member) - total));
        addPoints(storeId, member, -record.get("points").getAsInt(), -record.get("growth").getAsInt(), "Recharge revert");
        record.addProperty("reverted", now());
        balanceRecord(storeId, member, REVERSE_RECHARGE, total, toDouble(text(record.get("capital"))),
                toDouble(text(record.get("cashGift"))), p.get("billId"), null);
        return ok(member);
    }

    private JsonObject pay(int storeId, Map<String, String> p) {
        JsonObject member = member(storeId, p);
        if (member == null) {
            return fail("member not found");
        }
        String billId = p.get("billId");
        JsonObject done = find(storeId, "MemberPayRecord", "billId", billId);
        if (done != null && !done.has("repaid")) {
            return ok(payData(member, toDouble(text(done.get("card")))));
        }
        double amount = toDouble(p.get("amount"));
        double card = 0;
        JsonElement payments = json(p.get("paymentArray"));
        if (payments.isJsonArray()) {
            for (JsonElement payment : payments.getAsJsonArray()) {
                if (MEMBER_CARD.equals(text(payment.getAsJsonObject().get("SubjectID")))) {
                    card += toDouble(text(payment.getAsJsonObject().get("SumPaid")));
                }
            }
        }
        card = round(card);
        if (card > balance(member)) {
            return fail("member balance is not enough");
        }
        member.addProperty("balance", round(balance(member) - card));
        int[] earned = earned(storeId, amount, false);
        addPoints(storeId, member, earned[0], earned[1], "Consume");

        JsonObject record = new JsonObject();
        record.addProperty("id", mCalls.mIds.incrementAndGet());
        record.add("memberId", member.get("memberId"));
        record.addProperty("billId", billId);
        record.addProperty("amount", amount);
        record.addProperty("card", card);
        record.addProperty("points", earned[0]);
        record.addProperty("growth", earned[1]);
        put(storeId, "MemberPayRecord", record);

        JsonObject consume = new JsonObject();
        consume.addProperty("id", mCalls.mIds.incrementAndGet());
        consume.addProperty("storeId", storeId);
        consume.add("memberId", member.get("memberId"));
        consume.addProperty("createTime", now());
        consume.addProperty("billId", billId);
        consume.addProperty("consumeMoney", amount);
        consume.addProperty("sumPaid", card);
        put(storeId, "MemberConsumeRecord", consume);
        if (card > 0) {
            balanceRecord(storeId, member, CONSUME, card, card, 0, billId, p.get("paymentArray"));
        }
        return ok(payData(member, card));
    }

    /** Reverse checkout: gives back what the bill took from the balance, once; a bill it never took from is no error. */
    private JsonObject repay(int storeId, Map<String, String> p) {
        JsonObject member = member(storeId, p);
        if (member == null) {
            return fail("member not found");
        }
        JsonObject record = find(storeId, "MemberPayRecord", "billId", p.get("billId"));
        if (record == null || record.has("repaid")) {
            return ok(null);
        }
        double card = toDouble(text(record.get("card")));
        member.addProperty("balance", round(balance(member) + card));
        addPoints(storeId, member, -record.get("points").getAsInt(), -record.get("growth").getAsInt(), "Reverse consume");
        record.addProperty("repaid", now());
        if (card > 0) {
            balanceRecord(storeId, member, REVERSE_CONSUME, card, card, 0, p.get("billId"), null);
        }
        return ok(null);
    }

    /** Goods given back from a member's bill: the amount back to the balance when isBalanceRefund is 1. */
    private JsonObject partRefund(int storeId, Map<String, String> p) {
        JsonObject member = member(storeId, p);
        JsonObject record = member == null ? null : find(storeId, "MemberPayRecord", "billId", p.get("billId"));
        if (record == null) {
            return fail("no member payment of this bill");
        }
        double amount = toDouble(p.get("amount"));
        double card = 0;
        if (toInt(p.get("isBalanceRefund")) == 1) {
            card = Math.min(amount, toDouble(text(record.get("card"))));
            member.addProperty("balance", round(balance(member) + card));
            record.addProperty("card", round(toDouble(text(record.get("card"))) - card));
            balanceRecord(storeId, member, PART_REFUND, card, card, 0, p.get("newBillId"), null);
        }
        int[] earned = earned(storeId, amount, false);
        addPoints(storeId, member, -earned[0], -earned[1], "Part refund");
        return ok(payData(member, card));
    }

    private JsonObject collect(int storeId, Map<String, String> p) {
        double balance = 0;
        int count = 0;
        int credits = 0;
        Map<String, JsonObject> levels = new LinkedHashMap<>();
        for (JsonObject member : mCalls.table(storeId, "StoreMember").values()) {
            if (isDeleted(member)) {
                continue;
            }
            count++;
            balance = round(balance + balance(member));
            credits += member.get("myCredits").getAsInt();
            String levelId = text(member.get("cardLevelID"));
            JsonObject level = levels.get(levelId);
            if (level == null) {
                level = new JsonObject();
                level.addProperty("levelID", levelId);
                level.add("levelName", member.get("levelName"));
                level.addProperty("memberCount", 0);
                level.addProperty("balance", 0);
                levels.put(levelId, level);
            }
            level.addProperty("memberCount", level.get("memberCount").getAsInt() + 1);
            level.addProperty("balance", round(level.get("balance").getAsDouble() + balance(member)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", balance);
        data.addProperty("memberCount", count);
        data.addProperty("credits", credits);
        JsonArray list = new JsonArray();
        levels.values().forEach(list::add);
        data.add("levelCollectList", list);
        return ok(data);
    }

    private JsonObject exchange(int storeId, Map<String, String> p) {
        JsonObject member = member(storeId, p);
        if (member == null) {
            return fail("member not found");
        }
        int points = toInt(p.get("exchangePoints"));
        if (points > member.get("myCredits").getAsInt()) {
            return fail("member points are not enough");
        }
        JsonElement items = json(p.get("itemArray"));
        Map<String, JsonObject> goods = mCalls.table(storeId, "PointsGoodsManager.");
        if (items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                JsonObject stock = goods.get(text(item.getAsJsonObject().get("pointsGoodsId")));
                int num = toInt(text(item.getAsJsonObject().get("exchangeNum")));
                if (stock != null && stock.has("stock") && toInt(text(stock.get("stock"))) < num) {
                    return fail(text(stock.get("name")) + " is out of stock");
                }
            }
            for (JsonElement item : items.getAsJsonArray()) {
                JsonObject stock = goods.get(text(item.getAsJsonObject().get("pointsGoodsId")));
                if (stock != null && stock.has("stock")) {
                    stock.addProperty("stock", toInt(text(stock.get("stock"))) - toInt(text(item.getAsJsonObject().get("exchangeNum"))));
                }
            }
        }
        addPoints(storeId, member, -points, 0, "Points exchange");
        JsonObject record = new JsonObject();
        record.addProperty("id", mCalls.mIds.incrementAndGet());
        record.addProperty("storeId", storeId);
        for (String key : new String[]{"exchangePointsCode", "memberName", "memberMobile", "operator"}) {
            record.addProperty(key, p.get(key));
        }
        for (String key : new String[]{"exchangeGoodsTypeNum", "exchangeNum", "exchangePoints", "memberId"}) {
            record.addProperty(key, toInt(p.get(key)));
        }
        record.addProperty("createTime", now());
        record.add("itemList", items.isJsonArray() ? items : new JsonArray());
        put(storeId, "PointsExchangeRecord", record);
        return ok(null);
    }

    // ---------------------------------------------------------------- on account

    /** opt 0 adds (the mobile number is the account's id, one account each), 2 updates, 1 deletes one that owes nothing. */
    private JsonObject accountSetting(int storeId, Map<String, String> p) {
        Map<String, JsonObject> accounts = mCalls.table(storeId, "StoreAccount");
        JsonObject account = accounts.get(p.get("accountId"));
        int opt = toInt(p.get("opt"));
        if (opt == 1) {
            if (account != null && account.get("Balance").getAsDouble() > 0) {
                return fail("the account still owes " + account.get("Balance").getAsDouble());
            }
            accounts.remove(p.get("accountId"));
            return ok(null);
        }
        if (opt == 0) {
            if (account != null) {
                return fail("account " + p.get("accountId") + " already exists");
            }
            account = new JsonObject();
            account.addProperty("AccountID", p.get("accountId"));
            account.addProperty("Balance", 0);
            account.addProperty("IsStop", 0);
            account.addProperty("CreatePersonID", p.get("createPersonId"));
            account.addProperty("CreatePerson", p.get("createPerson"));
            account.addProperty("CreateTime", now());
            accounts.put(p.get("accountId"), account);
        } else if (account == null) {
            return fail("account not found");
        }
        account.addProperty("AccountName", p.get("accountName"));
        account.addProperty("CreditLimit", toDouble(p.get("creditLimit")));
        account.addProperty("Remark", p.get("remark"));
        return ok(null);
    }

    /** A checkout on account: the amounts are added to what the account owes, within its credit. */
    private JsonObject accountPay(int storeId, Map<String, String> p) {
        JsonElement payments = json(p.get("paymentArray"));
        if (!payments.isJsonArray()) {
            return fail("no payment");
        }
        for (JsonElement element : payments.getAsJsonArray()) {
            JsonObject payment = element.getAsJsonObject();
            JsonObject account = mCalls.table(storeId, "StoreAccount").get(text(payment.get("AccountID")));
            if (account == null) {
                return fail("account not found");
            }
            double amount = toDouble(text(payment.get("Amount")));
            double owed = round(account.get("Balance").getAsDouble() + amount);
            if (owed > account.get("CreditLimit").getAsDouble()) {
                return fail("over the credit limit of the account");
            }
            account.addProperty("Balance", owed);
            amountRecord(storeId, account, text(payment.get("BillID")), amount, 0, text(payment.get("CreatePersonID")),
                    text(payment.get("CreatePerson")), text(payment.get("Remark")));
        }
        return ok(null);
    }

    private JsonObject accountRepay(int storeId, Map<String, String> p) {
        JsonObject account = mCalls.table(storeId, "StoreAccount").get(p.get("accountId"));
        double amount = toDouble(p.get("amount"));
        if (account == null) {
            return fail("account not found");
        }
        if (amount <= 0 || amount > account.get("Balance").getAsDouble()) {
            return fail("the repayment must be above 0 and at most what the account owes");
        }
        account.addProperty("Balance", round(account.get("Balance").getAsDouble() - amount));
        String billId = String.valueOf(mCalls.mIds.incrementAndGet());
        JsonObject record = new JsonObject();
        record.addProperty("id", billId);
        record.addProperty("createTime", now());
        record.addProperty("BillID", billId);
        record.add("AccountID", account.get("AccountID"));
        record.add("AccountName", account.get("AccountName"));
        record.addProperty("SubjectID", p.get("subjectId"));
        record.addProperty("SubjectName", p.get("subjectName"));
        record.addProperty("subjectID", p.get("subjectId"));
        record.addProperty("subjectName", p.get("subjectName"));
        record.addProperty("money", amount);
        record.addProperty("createPeople", p.get("createPerson"));
        record.addProperty("remark", p.get("remark"));
        put(storeId, "AccountRepaymentRecord", record);
        amountRecord(storeId, account, billId, -amount, amount, p.get("createPersonId"), p.get("createPerson"), p.get("remark"));
        return ok(null);
    }

    /** A change of what the account owes: a sale on account (or its reverse, negative) or a repayment. */
    private void amountRecord(int storeId, JsonObject account, String billId, double amount, double repaid,
                              String personId, String person, String remark) {
        JsonObject record = new JsonObject();
        record.addProperty("BillID", billId);
        record.add("AccountID", account.get("AccountID"));
        record.addProperty("Amount", amount);
        record.addProperty("amount2", repaid > 0 ? 0 : amount);
        record.addProperty("payBackAmount", repaid);
        record.add("Balance", account.get("Balance"));
        record.addProperty("CreatePersonID", personId);
        record.addProperty("CreatePerson", person);
        record.addProperty("CreateTime", now());
        record.addProperty("Remark", remark);
        put(storeId, "StoreAccountAmountChangeRecord", record);
    }

    // ---------------------------------------------------------------- counting cards

    /** Cards sold from a config (cardArray): each gets the config's times or value and its validity. */
    private JsonObject cardsSell(int storeId, Map<String, String> p) {
        JsonObject config = mCalls.table(storeId, "PosCardPayPerUseV2Controller.config").get(p.get("configId"));
        JsonElement items = json(p.get("cardArray"));
        if (config == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return fail(config == null ? "card config not found" : "no card to sell");
        }
        JsonObject order = new JsonObject();
        JsonArray numbers = new JsonArray();
        double total = 0;
        for (JsonElement element : items.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject card = new JsonObject();
            long id = mCalls.mIds.incrementAndGet();
            card.addProperty("id", id);
            card.addProperty("storeId", storeId);
            card.add("configId", config.get("id"));
            card.add("cardId", item.get("cardId"));
            card.add("cardNo", item.get("cardNo"));
            for (String key : new String[]{"cardName", "useType", "totalTimes", "validityPeriod", "periodUnit", "validGoodsType"}) {
                card.addProperty(key, text(config.get(key)));
            }
            card.addProperty("unUsedTimes", toInt(text(config.get("totalTimes"))));
            card.addProperty("totalAmount", toDouble(text(config.get("totalAmount"))));
            card.addProperty("configTotalAmount", toDouble(text(config.get("totalAmount"))));
            card.addProperty("expireDate", expireDate(toInt(text(config.get("validityPeriod"))), text(config.get("periodUnit"))));
            card.addProperty("memberId", toInt(text(item.get("memberId"))));
            card.add("goodsList", config.has("goodsArray") ? config.get("goodsArray") : new JsonArray());
            card.addProperty("createTime", now());
            card.add("commissionUserId", item.get("commissionUserId"));
            card.add("commissionUserName", item.get("commissionUserName"));
            card.addProperty("billId", p.get("billId"));
            mCalls.table(storeId, "CountingCard").put(String.valueOf(id), card);
            numbers.add(card.get("cardNo"));
            total += toDouble(text(item.get("totalAmount")));

            JsonObject sold = new JsonObject();
            sold.addProperty("id", mCalls.mIds.incrementAndGet());
            sold.addProperty("storeId", storeId);
            sold.addProperty("billId", p.get("billId"));
            sold.addProperty("createTime", now());
            sold.addProperty("cardPayPerUseId", id);
            sold.add("cardPayPerUseConfigId", config.get("id"));
            for (String key : new String[]{"cardName", "useType", "cardId", "cardNo", "totalTimes", "expireDate"}) {
                sold.add(key, card.get(key));
            }
            sold.add("totalAmount", item.get("totalAmount"));
            sold.addProperty("subjectId", p.get("subjectId"));
            sold.addProperty("subjectName", p.get("subjectName"));
            put(storeId, "CountingCardSellRecord", sold);
            timesChange(storeId, card, p.get("billId"), 0, card.get("unUsedTimes").getAsInt(), 0, p);
        }
        order.addProperty("id", mCalls.mIds.incrementAndGet());
        order.addProperty("billId", p.get("billId"));
        order.addProperty("createTime", now());
        order.addProperty("subjectId", p.get("subjectId"));
        order.addProperty("subjectName", p.get("subjectName"));
        order.addProperty("totalAmount", round(total));
        order.add("cardName", config.get("cardName"));
        order.add("cardNoList", numbers);
        order.addProperty("sellType", 0);
        order.addProperty("isCancel", 0);
        order.addProperty("storeId", storeId);
        put(storeId, "CountingCardSellOrder", order);
        return ok(null);
    }

    /** A card bought again (renewed): its config's times added, its validity started anew. */
    private JsonObject cardRenew(int storeId, Map<String, String> p) {
        JsonObject card = mCalls.table(storeId, "CountingCard").get(p.get("id"));
        if (card == null) {
            return fail("card not found");
        }
        JsonObject config = mCalls.table(storeId, "PosCardPayPerUseV2Controller.config").get(text(card.get("configId")));
        int times = config == null ? toInt(text(card.get("totalTimes"))) : toInt(text(config.get("totalTimes")));
        int before = card.get("unUsedTimes").getAsInt();
        card.addProperty("unUsedTimes", before + times);
        card.addProperty("expireDate", expireDate(toInt(text(card.get("validityPeriod"))), text(card.get("periodUnit"))));
        timesChange(storeId, card, p.get("billId"), 1, times, before, p);
        return ok(card);
    }

    /** Times used at checkout (cardPayArray of cardId and useTimes), refused beyond what a card has left. */
    private JsonObject cardsUse(int storeId, Map<String, String> p) {
        JsonElement items = json(p.get("cardPayArray"));
        if (!items.isJsonArray()) {
            return fail("no card used");
        }
        for (JsonElement element : items.getAsJsonArray()) {
            JsonObject card = card(storeId, text(element.getAsJsonObject().get("cardId")));
            int use = toInt(text(element.getAsJsonObject().get("useTimes")));
            if (card == null) {
                return fail("card not found");
            }
            // CountingCardTypeEnum: 3 unlimited; the others count down (a stored-value card in hundredths)
            if (toInt(text(card.get("useType"))) != 3 && card.get("unUsedTimes").getAsInt() < use) {
                return fail("card " + text(card.get("cardNo")) + " has " + card.get("unUsedTimes").getAsInt() + " times left");
            }
        }
        for (JsonElement element : items.getAsJsonArray()) {
            JsonObject card = card(storeId, text(element.getAsJsonObject().get("cardId")));
            int use = toInt(text(element.getAsJsonObject().get("useTimes")));
            int before = card.get("unUsedTimes").getAsInt();
            card.addProperty("unUsedTimes", before - use);
            timesChange(storeId, card, p.get("billId"), 2, -use, before, p);
        }
        return ok(null);
    }

    /** A checkout reversed: the times its cards gave are given back, once. */
    private JsonObject cardsUseCancel(int storeId, Map<String, String> p) {
        for (JsonObject change : newestFirst(storeId, "CountingCardTimesChange", "billId", p.get("billId"))) {
            if (change.get("changeType").getAsInt() == 2 && !change.has("cancelled")) {
                JsonObject card = mCalls.table(storeId, "CountingCard").get(text(change.get("cardPayPerUseId")));
                if (card != null) {
                    int before = card.get("unUsedTimes").getAsInt();
                    card.addProperty("unUsedTimes", before - change.get("changeValue").getAsInt());
                    timesChange(storeId, card, p.get("billId"), 3, -change.get("changeValue").getAsInt(), before, p);
                }
                change.addProperty("cancelled", now());
            }
        }
        return ok(null);
    }

    /** A sale of cards taken back: its cards go, the order is marked cancelled. */
    private JsonObject cardsSellCancel(int storeId, Map<String, String> p) {
        JsonObject order = find(storeId, "CountingCardSellOrder", "billId", p.get("billId"));
        if (order == null || order.get("isCancel").getAsInt() == 1) {
            return fail("no sale of cards to cancel");
        }
        mCalls.table(storeId, "CountingCard").values().removeIf(card -> p.get("billId").equals(text(card.get("billId"))));
        order.addProperty("isCancel", 1);
        order.add("cancelAmount", order.get("totalAmount"));
        order.addProperty("cancelSubjectId", p.get("subjectId"));
        order.addProperty("cancelSubjectName", p.get("subjectName"));
        order.addProperty("cancelTime", now());
        return ok(null);
    }

    private JsonObject card(int storeId, String cardId) {
        for (JsonObject card : mCalls.table(storeId, "CountingCard").values()) {
            if (text(card.get("cardId")).equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    /** changeType: 0 sold, 1 renewed, 2 used, 3 use given back. */
    private void timesChange(int storeId, JsonObject card, String billId, int type, int value, int before, Map<String, String> p) {
        JsonObject change = new JsonObject();
        change.addProperty("id", mCalls.mIds.incrementAndGet());
        change.addProperty("storeId", storeId);
        change.addProperty("billId", billId);
        change.addProperty("changeType", type);
        change.add("cardPayPerUseId", card.get("id"));
        change.add("cardName", card.get("cardName"));
        change.addProperty("useType", toInt(text(card.get("useType"))));
        change.addProperty("changeValue", value);
        change.addProperty("unUsedTimesBefore", before);
        change.add("unUsedTimesAfter", card.get("unUsedTimes"));
        change.addProperty("subjectId", p.get("subjectId"));
        change.addProperty("subjectName", p.get("subjectName"));
        change.addProperty("createTime", now());
        put(storeId, "CountingCardTimesChange", change);
    }

    private static String expireDate(int period, String unit) {
        Calendar date = Calendar.getInstance();
        date.add("year".equals(unit) ? Calendar.YEAR : "month".equals(unit) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, period);
        // a date and time, as TimeUtils.get reads it
        return new java.text.SimpleDateFormat("yyyy-MM-dd 23:59:59").format(date.getTime());
    }

    // ---------------------------------------------------------------- manual account book

    /** The records that match the list's filter: type, record time range, text in remark or cost name, shift state. */
    private List<JsonObject> manualAccounts(int storeId, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : mCalls.table(storeId, "ManualAccount").values()) {
            String time = text(row.get("recordTime"));
            String words = text(row.get("recordRemark")) + " " + text(row.get("costName"));
            if (!row.has("invalid")
                    && (isEmpty(p.get("recordType")) || toInt(p.get("recordType")) == row.get("recordType").getAsInt())
                    && (isEmpty(p.get("recordMinTime")) || time.compareTo(p.get("recordMinTime")) >= 0)
                    && (isEmpty(p.get("recordMaxTime")) || time.compareTo(p.get("recordMaxTime")) <= 0)
                    && (isEmpty(p.get("searchText")) || words.contains(p.get("searchText")))
                    && (isEmpty(p.get("shiftState")) || toInt(p.get("shiftState")) == row.get("shiftState").getAsInt())) {
                list.add(row);
            }
        }
        list.sort((a, b) -> text(b.get("recordTime")).compareTo(text(a.get("recordTime"))));
        return list;
    }

    // ---------------------------------------------------------------- reports

    /** Checked-out bills (IsCheckOuting 2; a reversed bill is 3 and counts no more) of a day, month or year. */
    private List<JsonObject> paidBills(int storeId, String period) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject bill : mCalls.table(storeId, "StoreBill").values()) {
            if (toInt(text(bill.get("IsCheckOuting"))) == 2 && toInt(text(bill.get("IsDeleted"))) == 0
                    && number(text(bill.get("CheckOutTime"))).startsWith(period)) {
                list.add(bill);
            }
        }
        return list;
    }

    /** "2026-12-14 10:00:00" as 20261214. */
    private static String number(String time) {
        return time.length() < 10 ? "" : time.substring(0, 4) + time.substring(5, 7) + time.substring(8, 10);
    }

    private JsonArray rows(int storeId, String table, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject row : mCalls.table(storeId, table).values()) {
            if (text(row.get(field)).equals(value)) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject withDetail(int storeId, JsonObject bill) {
        JsonObject data = bill.deepCopy();
        data.add("billItemList", rows(storeId, "StoreBillItem", "BillID", text(bill.get("BillID"))));
        data.add("billPaymentList", rows(storeId, "StoreBillPayment", "BillID", text(bill.get("BillID"))));
        return data;
    }

    /** Checked-out and reversed bills, the newest first, 20 a page after the cursor (lastBillId). */
    private JsonObject billList(int storeId, Map<String, String> p) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject bill : mCalls.table(storeId, "StoreBill").values()) {
            int state = toInt(text(bill.get("IsCheckOuting")));
            if ((state == 2 || state == 3) && toInt(text(bill.get("IsDeleted"))) == 0) {
                bills.add(bill);
            }
        }
        bills.sort((a, b) -> text(b.get("CheckOutTime")).compareTo(text(a.get("CheckOutTime"))));
        int from = 0;
        for (int i = 0; i < bills.size(); i++) {
            if (text(bills.get(i).get("BillID")).equals(p.get("lastBillId"))) {
                from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        JsonObject last = null;
        for (JsonObject bill : bills.subList(from, Math.min(bills.size(), from + 20))) {
            page.add(withDetail(storeId, bill));
            last = bill;
        }
        JsonObject data = new JsonObject();
        data.add("billList", page);
        data.add("lastBillId", last == null ? null : last.get("BillID"));
        data.add("lastCreateTime", last == null ? null : last.get("CreateTime"));
        return ok(data);
    }

    /** The bill, recharge and payment sums of each day of a month (or each month of a year). */
    private JsonObject billCollect(int storeId, String period, String unit) {
        int length = "day".equals(unit) ? 8 : 6;
        Map<String, JsonObject> collects = new LinkedHashMap<>();
        Map<String, JsonObject> payments = new LinkedHashMap<>();
        List<JsonObject> bills = paidBills(storeId, period);
        bills.sort((a, b) -> text(a.get("CheckOutTime")).compareTo(text(b.get("CheckOutTime"))));
        for (JsonObject bill : bills) {
            String key = number(text(bill.get("CheckOutTime"))).substring(0, length);
            JsonObject collect = collects.computeIfAbsent(key, k -> collect(k, unit));
            if (toInt(text(bill.get("billType"))) == 1) {
                // goods given back (ChangeBackBillOperateActivity): refunded, not sold
                collect.addProperty("totalBackAmount", round(collect.get("totalBackAmount").getAsDouble()
                        + Math.abs(toDouble(text(bill.get("SumPaid"))))));
                continue;
            }
            collect.addProperty("billCount", collect.get("billCount").getAsInt() + 1);
            add(collect, "totalConsume", bill, "SumOfConsume");
            add(collect, "totalDiscount", bill, "SumForDiscount");
            add(collect, "totalService", bill, "SumOfService");
            add(collect, "balconyCost", bill, "BalconyCost");
            add(collect, "coverCharge", bill, "coverCharge");
            add(collect, "reduceMantissa", bill, "ReduceMantissa");
            add(collect, "promoteActiveDiscount", bill, "promoteActiveDiscount");
            add(collect, "couponAmount", bill, "couponAmount");
            add(collect, "packageFee", bill, "packageFee");
            add(collect, "shippingFee", bill, "shippingFee");
            add(collect, "totalTax", bill, "SumOfTax");
            add(collect, "actualPrice", bill, "SumPaid");
            if (!collect.has("businessStartTime")) {
                collect.add("businessStartTime", bill.get("CheckOutTime"));
            }
            collect.add("businessEndTime", bill.get("CheckOutTime"));
            for (JsonElement payment : rows(storeId, "StoreBillPayment", "BillID", text(bill.get("BillID")))) {
                JsonObject row = payment.getAsJsonObject();
                double paid = toDouble(text(row.get("SumPaid")));
                if (MEMBER_CARD.equals(text(row.get("SubjectID")))) {
                    // paid from a balance recharged before: not received again
                    collect.addProperty("actualPrice", round(collect.get("actualPrice").getAsDouble() - paid));
                }
                payment(payments, key, unit, text(row.get("SubjectID")), text(row.get("SubjectName")), paid);
            }
        }
        Map<String, JsonObject> prepaid = new LinkedHashMap<>();
        Map<String, JsonObject> prepaidPayments = new LinkedHashMap<>();
        for (JsonObject record : mCalls.table(storeId, "MemberPrepaidRecord").values()) {
            String day = number(text(record.get("createTime")));
            if (record.has("reverted") || !day.startsWith(period)) {
                continue;
            }
            String key = day.substring(0, length);
            JsonObject collect = prepaid.computeIfAbsent(key, k -> {
                JsonObject c = new JsonObject();
                c.addProperty(unit + "Number", toInt(k));
                for (String name : new String[]{"amount", "capital", "cashGift", "prepaidNumber"}) {
                    c.addProperty(name, 0);
                }
                return c;
            });
            add(collect, "amount", record, "amount");
            add(collect, "capital", record, "capital");
            add(collect, "cashGift", record, "cashGift");
            collect.addProperty("prepaidNumber", collect.get("prepaidNumber").getAsInt() + 1);
            payment(prepaidPayments, key, unit, text(record.get("paymentModeId")), text(record.get("paymentModeName")),
                    toDouble(text(record.get("amount"))));
        }
        String name = "day".equals(unit) ? "Day" : "Month";
        JsonObject data = new JsonObject();
        data.add("bill" + name + "CollectList", array(collects));
        data.add("billPayment" + name + "CollectList", array(payments));
        data.add("memberPrepaid" + name + "CollectList", array(prepaid));
        data.add("memberPrepaidPayment" + name + "CollectList", array(prepaidPayments));
        return ok(data);
    }

    private static JsonObject collect(String key, String unit) {
        JsonObject collect = new JsonObject();
        collect.addProperty(unit + "Number", toInt(key));
        collect.addProperty("yearNumber", toInt(key.substring(0, 4)));
        collect.addProperty("billCount", 0);
        for (String name : new String[]{"totalConsume", "totalDiscount", "totalService", "balconyCost", "coverCharge",
                "reduceMantissa", "totalBackAmount", "promoteActiveDiscount", "couponAmount", "packageFee",
                "shippingFee", "totalTax", "actualPrice"}) {
            collect.addProperty(name, 0);
        }
        return collect;
    }

    private static void payment(Map<String, JsonObject> payments, String key, String unit, String id, String name, double amount) {
        JsonObject payment = payments.computeIfAbsent(key + "/" + id, k -> {
            JsonObject c = new JsonObject();
            c.addProperty(unit + "Number", toInt(key));
            c.addProperty("paymentModeId", id);
            c.addProperty("paymentModeName", name);
            c.addProperty("amount", 0);
            c.addProperty("realAmount", 0);
            c.addProperty("paymentNumber", 0);
            return c;
        });
        payment.addProperty("amount", round(payment.get("amount").getAsDouble() + amount));
        payment.addProperty("realAmount", round(payment.get("realAmount").getAsDouble() + amount));
        payment.addProperty("paymentNumber", payment.get("paymentNumber").getAsInt() + 1);
    }

    /** Each goods' sold number, amount, cost and profit over the checked-out bills of a day or month. */
    private JsonObject menuSales(int storeId, Map<String, String> p, String period) {
        Map<String, JsonObject> sales = new LinkedHashMap<>();
        for (JsonObject bill : paidBills(storeId, period)) {
            for (JsonElement element : rows(storeId, "StoreBillItem", "BillID", text(bill.get("BillID")))) {
                JsonObject item = element.getAsJsonObject();
                double number = toDouble(text(item.get("AmountOrder"))) - toDouble(text(item.get("AmountCancel")));
                JsonObject collect = sales.computeIfAbsent(text(item.get("MenuID")), k -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", sales.size() + 1);
                    c.add("menuName", item.get("MenuName"));
                    c.add("menuTypeName", item.get("MenuTypeName"));
                    c.addProperty(period.length() == 8 ? "dayNumber" : "monthNumber", toInt(period));
                    for (String name : new String[]{"salesNum", "totalSalesAmount", "totalCostPrice", "totalProfit"}) {
                        c.addProperty(name, 0);
                    }
                    return c;
                });
                double amount = toDouble(text(item.get("SumOfConsume")));
                double cost = number * toDouble(text(item.get("MenuCost")));
                collect.addProperty("salesNum", round(collect.get("salesNum").getAsDouble() + number));
                collect.addProperty("totalSalesAmount", round(collect.get("totalSalesAmount").getAsDouble() + amount));
                collect.addProperty("totalCostPrice", round(collect.get("totalCostPrice").getAsDouble() + cost));
                collect.addProperty("totalProfit", round(collect.get("totalProfit").getAsDouble() + amount - cost));
            }
        }
        List<JsonObject> list = new ArrayList<>(sales.values());
        boolean ascending = "salesAsc".equals(p.get("orderBy"));
        list.sort((a, b) -> (ascending ? 1 : -1) * Double.compare(a.get("salesNum").getAsDouble(), b.get("salesNum").getAsDouble()));
        double number = 0;
        double amount = 0;
        double profit = 0;
        for (JsonObject collect : list) {
            number += collect.get("salesNum").getAsDouble();
            amount += collect.get("totalSalesAmount").getAsDouble();
            profit += collect.get("totalProfit").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalSalesNum", round(number));
        data.addProperty("totalSalesAmount", round(amount));
        data.addProperty("totalProfit", round(profit));
        JsonArray page = okPage(list, p).getAsJsonArray("data");
        data.add("collectList", page);
        return ok(data);
    }

    /** The number of each points goods exchanged on each day of a month (or in each month of a year). */
    private JsonObject exchangeCollect(int storeId, String period, String unit) {
        Map<String, JsonObject> collects = new LinkedHashMap<>();
        for (JsonObject record : mCalls.table(storeId, "PointsExchangeRecord").values()) {
            String day = number(text(record.get("createTime")));
            if (!day.startsWith(period)) {
                continue;
            }
            String key = day.substring(0, "day".equals(unit) ? 8 : 6);
            for (JsonElement element : record.getAsJsonArray("itemList")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject collect = collects.computeIfAbsent(key + "/" + text(item.get("pointsGoodsId")), k -> {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", collects.size() + 1);
                    c.addProperty("storeId", storeId);
                    c.addProperty(unit + "Number", toInt(key));
                    c.addProperty("yearNumber", toInt(key.substring(0, 4)));
                    c.add("pointsGoodsId", item.get("pointsGoodsId"));
                    c.add("pointsGoodsName", item.get("pointsGoodsName"));
                    c.addProperty("exchangeNum", 0);
                    return c;
                });
                collect.addProperty("exchangeNum", collect.get("exchangeNum").getAsInt() + toInt(text(item.get("exchangeNum"))));
            }
        }
        return ok(array(collects));
    }

    /** Keeps a record sent as fields under its code: sent again, it replaces the first. */
    private JsonObject couponConfig(int storeId, Map<String, String> p) {
        Map<String, JsonObject> configs = mCalls.table(storeId, "CouponConfig");
        JsonObject config = configs.get(p.get("id"));
        boolean added = config == null;
        if (added) {
            config = new JsonObject();
            config.addProperty("id", mCalls.mIds.incrementAndGet());
            config.addProperty("createTime", now());
            config.addProperty("createNumber", 0);
            config.addProperty("usedNumber", 0);
            config.addProperty("receiveNumber", 0);
            configs.put(text(config.get("id")), config);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!ENVELOPE.contains(e.getKey()) && e.getValue() != null && !"createNumber".equals(e.getKey())) {
                // the week stays the JSON text it is sent as
                config.add(e.getKey(), "week".equals(e.getKey()) ? new com.google.gson.JsonPrimitive(e.getValue()) : json(e.getValue()));
            }
        }
        if (added) {
            makeCoupons(storeId, config, toInt(p.get("createNumber")));
        }
        return ok(null);
    }

    private void makeCoupons(int storeId, JsonObject config, int number) {
        Map<String, JsonObject> codes = mCalls.table(storeId, "CouponCode");
        for (int i = 0; i < number; i++) {
            long id = mCalls.mIds.incrementAndGet();
            JsonObject code = new JsonObject();
            code.addProperty("id", id);
            code.addProperty("storeId", storeId);
            code.add("configId", config.get("id"));
            code.addProperty("couponCode", String.format("8%011d", id));
            code.add("couponType", config.get("couponType"));
            code.add("couponName", config.get("couponName"));
            code.addProperty("state", 0);
            code.addProperty("createTime", now());
            codes.put(String.valueOf(id), code);
        }
        config.addProperty("createNumber", toInt(text(config.get("createNumber"))) + number);
    }

    /** All the bill's codes or none: an unknown or used code refuses the lot. */
    private JsonObject consumeCoupons(int storeId, Map<String, String> p) {
        List<JsonObject> codes = new ArrayList<>();
        for (JsonElement couponCode : json(p.get("couponCodes")).getAsJsonArray()) {
            JsonObject code = find(storeId, "CouponCode", "couponCode", text(couponCode));
            if (code == null) {
                return fail("coupon not found: " + text(couponCode));
            }
            if (toInt(text(code.get("state"))) != 0) {
                return fail("coupon used: " + text(couponCode));
            }
            codes.add(code);
        }
        for (JsonObject code : codes) {
            code.addProperty("state", 1);
            code.addProperty("usedTime", now());
            code.addProperty("usedStoreId", storeId);
            code.addProperty("billId", p.get("billId"));
            JsonObject config = mCalls.table(storeId, "CouponConfig").get(text(code.get("configId")));
            config.addProperty("usedNumber", toInt(text(config.get("usedNumber"))) + 1);
        }
        return ok(null);
    }

    private JsonObject keep(int storeId, String table, String code, Map<String, String> p) {
        Map<String, JsonObject> rows = mCalls.table(storeId, table);
        JsonObject row = null;
        for (JsonObject old : rows.values()) {
            if (!isEmpty(code) && (code.equals(text(old.get("recordCode"))) || code.equals(text(old.get("commissionRecordCode"))))) {
                row = old;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", mCalls.mIds.incrementAndGet());
            rows.put(text(row.get("id")), row);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!ENVELOPE.contains(e.getKey()) && e.getValue() != null) {
                row.add(e.getKey(), json(e.getValue()));
            }
        }
        if (!row.has("createTime")) {
            row.addProperty("createTime", now());
        }
        return ok(null);
    }

    /**
     * The records of a table whose field "in" equals value, summed by the field "by" (and the "of" field
     * with its name, when given): one row for each, holding the sums of the named fields.
     */
    private List<JsonObject> sum(int storeId, String table, String in, String value, String by, String of, String name,
                                 String... sums) {
        Map<String, JsonObject> collects = new LinkedHashMap<>();
        for (JsonObject record : mCalls.table(storeId, table).values()) {
            if (!text(record.get(in)).equals(value)) {
                continue;
            }
            String key = text(record.get(by)) + "/" + (of == null ? "" : text(record.get(of)));
            JsonObject collect = collects.computeIfAbsent(key, k -> {
                JsonObject c = new JsonObject();
                c.addProperty("id", collects.size() + 1);
                c.addProperty("storeId", storeId);
                for (String number : new String[]{"dayNumber", "monthNumber", "yearNumber"}) {
                    if (record.has(number)) {
                        c.addProperty(number, toInt(text(record.get(number))));
                    }
                }
                if (of != null) {
                    c.add(of, record.get(of));
                    c.add(name, record.get(name));
                }
                for (String field : sums) {
                    c.addProperty(field, 0);
                }
                return c;
            });
            for (String field : sums) {
                double total = round(collect.get(field).getAsDouble() + toDouble(text(record.get(field))));
                // a whole total goes out whole: the program reads counts (billNumber) as int, and 1.0 as 0
                collect.addProperty(field, total == (long) total ? (Number) (long) total : total);
            }
        }
        return new ArrayList<>(collects.values());
    }

    /** Only the rows of one employee, when one is named. */
    private static JsonArray byUser(List<JsonObject> rows, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            if (isEmpty(userId) || userId.equals(text(row.get("commissionUserId")))) {
                list.add(row);
            }
        }
        return list;
    }

    private static void add(JsonObject collect, String name, JsonObject row, String field) {
        collect.addProperty(name, round(collect.get(name).getAsDouble() + toDouble(text(row.get(field)))));
    }

    private static JsonArray array(Map<String, JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return list;
    }

    // ---------------------------------------------------------------- records

    private static JsonObject credit(JsonObject member, String billId, double gift) {
        JsonObject data = new JsonObject();
        data.addProperty("serialNO", billId);
        data.add("balance", member.get("balance"));
        for (String key : new String[]{"myCredits", "myGrowthValue", "discount", "cardLevelID", "levelName"}) {
            data.add(key, member.get(key));
        }
        data.addProperty("cashGift", gift);
        return data;
    }

    private static JsonObject payData(JsonObject member, double card) {
        JsonObject data = new JsonObject();
        data.add("balance", member.get("balance"));
        data.add("realBalance", member.get("balance"));
        data.add("myCredits", member.get("myCredits"));
        data.add("myGrowthValue", member.get("myGrowthValue"));
        data.addProperty("giveMoney", 0);
        data.addProperty("subsidyMoney", 0);
        data.addProperty("realAmount", card);
        return data;
    }

    private void balanceRecord(int storeId, JsonObject member, int type, double money, double org, double gift,
                               String billId, String paymentContent) {
        JsonObject record = new JsonObject();
        record.addProperty("memberId", text(member.get("memberId")));
        record.add("storeName", member.get("storeName"));
        record.addProperty("consumeMoney", round(money));
        record.addProperty("consumeType", type);
        record.addProperty("orgMoney", round(org));
        record.addProperty("giveMoney", round(gift));
        record.addProperty("createTime", now());
        record.add("lastBalance", member.get("balance"));
        record.addProperty("billId", billId);
        record.addProperty("paymentContent", paymentContent);
        put(storeId, "MemberBalanceRecord", record);
    }

    private void pointsRecord(int storeId, JsonObject member, int change, String type) {
        JsonObject record = new JsonObject();
        record.addProperty("id", mCalls.mIds.incrementAndGet());
        record.addProperty("memberId", text(member.get("memberId")));
        record.add("storeName", member.get("storeName"));
        record.addProperty("changePoints", change);
        record.addProperty("creditsState", 1);
        record.add("changeAfterPoints", member.get("myCredits"));
        record.addProperty("createTime", now());
        record.addProperty("type", type);
        put(storeId, "MemberPointsRecord", record);
    }

    private static String payments(String subjectId, String subjectName, double amount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("SubjectID", subjectId);
        payment.addProperty("SubjectName", subjectName);
        payment.addProperty("SumPaid", amount);
        JsonArray list = new JsonArray();
        list.add(payment);
        return list.toString();
    }

    private void put(int storeId, String table, JsonObject record) {
        Map<String, JsonObject> rows = mCalls.table(storeId, table);
        rows.put(record.has("id") ? text(record.get("id")) : String.valueOf(mCalls.mIds.incrementAndGet()), record);
    }

    private JsonObject find(int storeId, String table, String field, String value) {
        List<JsonObject> list = newestFirst(storeId, table, field, value);
        return isEmpty(value) || list.isEmpty() ? null : list.get(0);
    }

    /** The rows of a table whose field holds this value (all when field is null), the newest first. */
    private List<JsonObject> newestFirst(int storeId, String table, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : mCalls.table(storeId, table).values()) {
            if (field == null || text(row.get(field)).equals(value)) {
                list.add(row);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** A page after lastId ("null" or 0 the first): data {list, lastId}. */
    private static JsonObject afterId(List<JsonObject> list, Map<String, String> p) {
        int from = 0;
        String lastId = p.get("lastId");
        for (int i = 0; i < list.size(); i++) {
            if (!isEmpty(lastId) && lastId.equals(text(list.get(i).get("id")))) {
                from = i + 1;
            }
        }
        int size = toInt(p.get("pageSize"));
        int to = size > 0 ? Math.min(list.size(), from + size) : list.size();
        JsonArray page = new JsonArray();
        for (JsonObject row : list.subList(from, to)) {
            page.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.add("lastId", to > from ? list.get(to - 1).get("id") : json(isEmpty(lastId) ? "0" : lastId));
        return ok(data);
    }

    private static double balance(JsonObject member) {
        return member.get("balance").getAsDouble();
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
