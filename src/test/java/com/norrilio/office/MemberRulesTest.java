/*
 * Checks, without the UI, the money rules the member and checkout controllers keep. The member's
 * balance and points are read back from the StoreMember rows of the shop's cloud. Checkout by
 * member card must refuse an amount above the balance, and the bill's reverse must return balance
 * and points. A recharge can be reverted only while its money is unspent, and a points exchange
 * must stop when points run short. lastRecharge turns the callback-based Api call into a blocking
 * one, and cloudMember finds a member's cloud row by memberId.
 */
package com.norrilio.office;

import com.google.gson.JsonObject;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.testing.TestShop;
import com.norrilio.util.IdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static com.norrilio.testing.TestShop.controller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The rules member money rests on: paying by balance at checkout, its reverse, recharge revert, points exchange. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberRulesTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        controller(IStoreSubjectController.class).updateSubject(MSubjectEnum.MEMBER_CARD.getId(), true, TestShop.ADMIN);
        SubjectCache.clear();
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void balancePaysAtCheckoutAndTheReverseGivesItBack() throws Exception {
        // a point for each yuan spent (the member base setting)
        StoreMemberConfig config = new StoreMemberConfig();
        config.consumeGetToIntegral = 1;
        config.integralRatio = 1;
        // At one point per unit spent, the 27.50 bill below earns 27 points.
        controller(IMemberController.class).memberConfigUpdate(config, TestShop.ADMIN);
        StoreMember member = Members.register("Li", "13900000001", 0);
        Members.recharge(member, 20);

        // 2 noodles and a tea: 27.50, more than the balance of 20: refused before anything is paid
        try {
            // 27.50 exceeds the balance of 20, so checkout throws MEMBER_BALANCE_NOT_ENOUGH. fail
            // runs only if it does not throw.
            Sales.checkout(Sales.order(2, 1), member, Sales.pay(MSubjectEnum.MEMBER_CARD, 27.5));
            fail("paid beyond the balance");
        } catch (MException e) {
            assertEquals(MExceptionEnum.MEMBER_BALANCE_NOT_ENOUGH.getCode(), e.getCode());
        }
        assertEquals(20, cloudMember(member).get("balance").getAsDouble(), 0.001);

        Members.recharge(member, 100);
        String billId = Sales.checkout(Sales.order(2, 1), member, Sales.pay(MSubjectEnum.MEMBER_CARD, 27.5));
        // 20 + 100 − 27.50 = 92.50, checked both on the local member object and in the cloud row.
        assertEquals(92.5, member.balance, 0.001);
        assertEquals(92.5, cloudMember(member).get("balance").getAsDouble(), 0.001);
        assertEquals(27, cloudMember(member).get("myCredits").getAsInt());

        // the bill screen's reverse (MainBillFragment.startCancelCheckout) gives balance and points back, once
        ReverseCheckoutVo reverse = new ReverseCheckoutVo();
        reverse.BillID = billId;
        reverse.UserID = TestShop.ADMIN;
        reverse.reason = "cancel";
        controller(ICheckoutController.class).reverseCheckout(reverse);
        // Balance back to 120 and points back to 0: the reverse returns exactly what the bill
        // took.
        assertEquals(120, cloudMember(member).get("balance").getAsDouble(), 0.001);
        assertEquals(0, cloudMember(member).get("myCredits").getAsInt());
    }

    @Test
    public void aRechargeIsRevertedOnlyWhileItsMoneyIsThere() throws Exception {
        StoreMember member = Members.register("Li", "13900000001", 0);
        Members.recharge(member, 50);
        // The fresh recharge of 50 is unspent, so the revert goes through and the balance returns
        // to 0.
        controller(IMemberController.class).revert(lastRecharge(member), TestShop.ADMIN);
        assertEquals(0, cloudMember(member).get("balance").getAsDouble(), 0.001);

        Members.recharge(member, 50);
        Sales.checkout(Sales.order(2, 1), member, Sales.pay(MSubjectEnum.MEMBER_CARD, 27.5));
        try {
            // 27.50 of this second 50 is spent, so the revert throws and the balance stays at 50 −
            // 27.50 = 22.50.
            controller(IMemberController.class).revert(lastRecharge(member), TestShop.ADMIN);
            fail("reverted a spent recharge");
        } catch (MException e) {
            assertEquals(22.5, cloudMember(member).get("balance").getAsDouble(), 0.001);
        }
    }

    @Test
    public void pointsExchangeTakesPointsAndStopsWhenShort() throws Exception {
        StoreMember member = Members.register("Li", "13900000001", 30);
        PointsExchangeGoods cup = Members.pointsGoods("Cup", 10, 10);
        cup.selectNumber = 2;

        // Two cups take 20 of the 30 points, leaving 10. The second exchange needs 20 again, so it
        // must throw and leave the 10 untouched.
        controller(IMemberController.class).exchange(IdUtils.newId(), member, Collections.singletonList(cup), TestShop.ADMIN);
        assertEquals(10, cloudMember(member).get("myCredits").getAsInt());
        try {
            controller(IMemberController.class).exchange(IdUtils.newId(), member, Collections.singletonList(cup), TestShop.ADMIN);
            fail("exchanged beyond the points");
        } catch (MException e) {
            assertEquals(10, cloudMember(member).get("myCredits").getAsInt());
        }
        // Only the exchange that went through left a record.
        assertEquals(1, shop.cloud.rows(shop.storeId, "PointsExchangeRecord").size());
    }

    /** The member list's revert key asks the cloud for the member's last recharge. */
    private MemberPrepaidRecord lastRecharge(StoreMember member) {
        // Holds either the record or the MException, so a failed call also ends the wait. The cast
        // below then throws and fails the test.
        AtomicReference<Object> answer = new AtomicReference<>();
        Api.getMemberLastPrepaidRecord(shop.storeId, member.memberId, new OnApiCallback<ResultData<MemberPrepaidRecord>>() {
            @Override
            public void onSuccess(ResultData<MemberPrepaidRecord> rsp) {
                answer.set(rsp.data);
            }

            @Override
            public void onFailed(MException e) {
                answer.set(e);
            }
        });
        // The callback arrives asynchronously, so the answer is polled for up to 5 seconds.
        TestShop.idleUntil(() -> answer.get() != null, 5000);
        return (MemberPrepaidRecord) answer.get();
    }

    private JsonObject cloudMember(StoreMember member) {
        // Scans the cloud's StoreMember rows for a matching memberId. A member with no row ends
        // the test with an AssertionError.
        for (JsonObject row : shop.cloud.rows(shop.storeId, "StoreMember")) {
            if (row.get("memberId").getAsInt() == member.memberId) {
                return row;
            }
        }
        throw new AssertionError("no member " + member.memberId);
    }
}
