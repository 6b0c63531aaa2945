/*
 * Test helpers that create store members, points-exchange goods and member recharges through the
 * same API and controller calls the member screens use. register and pointsGoods each start an
 * asynchronous Api call, let its callback drop either the result or the MException into an
 * AtomicReference, and idle the test until that reference is filled. recharge goes straight to
 * IMemberController with a cash payment built by Sales.pay. All three act on the store that
 * StoreCache reports, so a shop must be open before they are called.
 */
package com.norrilio.office;

import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IMemberController;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.http.entity.PointsExchangeGoods;
import com.norrilio.testing.TestShop;
import com.norrilio.util.IdUtils;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static com.norrilio.testing.TestShop.controller;

/** Members made and recharged by the calls the member screens make (MemberAddDialog, MemberRechargeDialog). */
final class Members {

    private Members() {
    }

    /** MemberAddDialog's register call. */
    static StoreMember register(String name, String phone, int points) {
        // Holds a StoreMember on success or the MException on failure, so the wait below ends
        // either way; only a success casts to StoreMember at the return.
        AtomicReference<Object> answer = new AtomicReference<>();
        Api.memberAdd(StoreCache.getStoreId(), "C" + phone, name, 0, "86", phone, null, "", "", points, null,
                new OnApiCallback<ResultData<StoreMember>>() {
                    @Override
                    public void onSuccess(ResultData<StoreMember> rsp) {
                        answer.set(rsp.data);
                    }

                    @Override
                    public void onFailed(MException e) {
                        answer.set(e);
                    }
                });
        // 5000 is the limit given to the idle loop that waits for either callback to fill answer.
        TestShop.idleUntil(() -> answer.get() != null, 5000);
        return (StoreMember) answer.get();
    }

    /** Goods of the points exchange, as the points goods setting adds them (Api.addPointsExchangeGoods). */
    static PointsExchangeGoods pointsGoods(String name, int points, int stock) {
        PointsExchangeGoods goods = new PointsExchangeGoods();
        goods.name = name;
        goods.stock = stock;
        goods.exchangeNumConfig = 1;
        goods.exchangePointsConfig = points;
        // Filled with the LongRsp or the MException, whichever callback runs.
        AtomicReference<Object> added = new AtomicReference<>();
        Api.addPointsExchangeGoods(StoreCache.getStoreId(), goods, new OnApiCallback<LongRsp>() {
            @Override
            public void onSuccess(LongRsp rsp) {
                added.set(rsp);
            }

            @Override
            public void onFailed(MException e) {
                added.set(e);
            }
        });
        TestShop.idleUntil(() -> added.get() != null, 5000);
        // The id comes from the response's data, so the returned goods carry the id assigned when
        // they were added.
        goods.id = ((LongRsp) added.get()).data;
        return goods;
    }

    /** MemberRechargeDialog's cash recharge. */
    static void recharge(StoreMember member, double amount) throws MException {
        BillPaymentVo cash = Sales.pay(MSubjectEnum.CASH, amount);
        MemberRechargeAddVo vo = new MemberRechargeAddVo();
        // Each recharge gets a fresh bill id from IdUtils.
        vo.billId = IdUtils.newId();
        vo.amount = amount;
        vo.paymentList = Collections.singletonList(cash);
        vo.userId = TestShop.ADMIN;
        vo.member = member;
        vo.commissionList = Collections.emptyList();
        // The member object passed in takes the balance the controller returns, so a caller
        // holding it sees the recharged balance without querying again; an MException from the
        // controller skips the assignment and leaves the balance as it was.
        member.balance = controller(IMemberController.class).recharge(vo).balance;
    }
}
