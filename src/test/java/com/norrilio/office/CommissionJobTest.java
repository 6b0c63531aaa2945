package com.norrilio.office;

import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.IUserController;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.testing.TestShop;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.ui.activity.MainCommissionDetailSeeActivity;
import com.norrilio.ui.activity.MainCommissionSeeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 29, commissions: goods sold by an employee earn the goods' commission, seen on the commission page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommissionJobTest {

    private TestShop shop;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        Ui.commonSetting(config -> {
            config.commissionSwitch = true;
            config.commissionSeeSwitch = true;
        });
        Sales.setUp();
    }

    @After
    public void tearDown() {
        shop.close();
    }

    @Test
    public void commissionIsEarnedAndSeen() throws Exception {
        UserVo admin = TestShop.controller(IUserController.class).getUserByUserID(TestShop.ADMIN);
        // two bills sold by the admin: 3 portions of noodles earn 3.00; a bill without a seller earns nothing
        CheckoutBillVo first = Sales.calculate(Sales.order(2, 1), null, admin);
        Sales.checkout(first, null, Sales.pay(MSubjectEnum.CASH, first.SumToPay));
        CheckoutBillVo second = Sales.calculate(Sales.order(1, 0), null, admin);
        Sales.checkout(second, null, Sales.pay(MSubjectEnum.CASH, second.SumToPay));
        Sales.checkout(Sales.order(1, 0), null, Sales.pay(MSubjectEnum.CASH, 12));

        MainCommissionSeeActivity see = Ui.openFromMainMenu(shop, "commissionSee", MainCommissionSeeActivity.class);
        // a record for each goods line of the two bills, uploaded by the start's upload thread
        TestShop.idleUntil(() -> shop.cloud.rows(shop.storeId, "PosCommissionRecordV2Controller.").size() == 3, 20000);
        see.finish();
        see = Ui.openFromMainMenu(shop, "commissionSee", MainCommissionSeeActivity.class);
        ListView list = see.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(list).size() == 1, 5000);
        String row = Ui.rowText(list, 0);
        assertTrue(row, row.contains("3.00"));

        // the employee's detail: each goods line that earned
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MainCommissionDetailSeeActivity detail = Ui.next(see, MainCommissionDetailSeeActivity.class);
        ListView lines = detail.findViewById(R.id.mListView);
        TestShop.idleUntil(() -> Ui.items(lines).size() == 3, 5000);
        double earned = 0;
        for (Object line : Ui.items(lines)) {
            earned += ((StoreCommissionRecord) line).totalCommission;
        }
        assertEquals(3, earned, 0.001);
    }
}
