/*
 * Checks a table store's bill module end to end: two cash checkouts make bills, and the bill list
 * finds one by its number, opens the other's detail, reprints its receipt and reverses it. setUp
 * opens the shop, prepares sales data and saves a network receipt printer on localhost that takes
 * every ticket type, then clears the printer cache. The printer's received text is what proves the
 * reprint, and the printer and shop are closed after each test.
 */
package com.norrilio.office;

import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainBillActivity;
import com.norrilio.ui.activity.TableDetailActivity;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static com.norrilio.testing.TestShop.controller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bills: from the main menu's bill tile: find a bill, its detail, reprint, reverse. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillJobTest {

    private TestShop shop;
    /**
     * A local socket printer; its port goes into the saved config and its received text is read by
     * the reprint check.
     */
    private LoopbackPrinter printer;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        Sales.setUp();
        printer = new LoopbackPrinter();
        // a receipt printer, as the printer setting dialog saves one
        PrinterAttributeConfig config = new PrinterAttributeConfig();
        // Uses this device's id, as a printer saved from the settings dialog would.
        config.devId = DeviceUtils.devId;
        config.scenarios = "front";
        config.interfaceType = 1;
        config.lineCharNumber = 48;
        config.ip = "127.0.0.1";
        config.port = printer.port();
        config.ticketList = new ArrayList<String>();
        // Every print type id is listed, so the reprint is accepted whatever ticket type it uses.
        for (PrintTypeEnum type : PrintTypeEnum.values()) {
            config.ticketList.add(type.getId());
        }
        PrinterSettingVo vo = new PrinterSettingVo();
        vo.departID = IdUtils.newId();
        vo.departName = "front";
        vo.attributeConfigJson = JsonUtils.to(config);
        vo.userId = TestShop.ADMIN;
        controller(IPrinterSettingController.class).addPrinter(vo);
        // Cleared after adding so later printer reads load the new printer instead of a cached
        // list.
        PrinterCache.clear();
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
        shop.close();
    }

    @Test
    public void billsAreFoundShownReprintedAndReversed() throws Exception {
        // The trailing comments give each bill's amount; 27.50 is what the reprint check later
        // looks for in the printer's text.
        String big = Sales.checkout(Sales.order(2, 1), null, Sales.pay(MSubjectEnum.CASH, 30));     // 27.50
        String small = Sales.checkout(Sales.order(1, 2), null, Sales.pay(MSubjectEnum.CASH, 19));   // 19.00

        MainBillActivity bills = TestShop.openFromMainMenu(shop, "bill", MainBillActivity.class);
        View root = bills.getWindow().getDecorView();
        ListView list = bills.findViewById(R.id.mListView);
        // The list loads off the UI thread; both bills must be listed before rows are looked up by
        // id.
        TestShop.idleUntil(() -> Ui.items(list).size() == 2, 5000);

        // find: an empty search finds nothing, the bill's number finds it
        TestShop.click(root, R.id.mSearchButton);
        View search = TestShop.top(bills);
        TestShop.click(search, R.id.mEditSearchButton);
        ListView found = search.findViewById(R.id.mListView);
        // Searching with an empty field must leave the result list at zero rows.
        assertEquals(0, Ui.items(found).size());
        TestShop.type(search, R.id.mEditSearchEditText, small);
        TestShop.click(search, R.id.mEditSearchButton);
        TestShop.idleUntil(() -> Ui.items(found).size() == 1, 5000);
        assertEquals(small, ((BillVo) Ui.items(found).get(0)).BillID);
        TestShop.click(search, R.id.mEditSearchBackButton);

        // detail
        int row = indexOf(list, big);
        // performItemClick needs a row view, built here from the adapter for that row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TableDetailActivity detail = Ui.next(bills, TableDetailActivity.class);
        String shown = TestShop.screenText(detail);
        assertTrue(shown.contains("Noodles"));
        detail.finish();

        // reprint the receipt
        Ui.clickInRow(list, row, R.id.mPrintButton);
        TestShop.idleUntil(() -> printer.text().contains("27.50"), 10000);

        // reverse
        Ui.clickInRow(list, row, R.id.mCancelButton);
        TestShop.clickDialogButton(bills, ResUtils.getString(R.string.ok));
        // After the confirm, the row's IsCheckOuting must reach 3 in the list and then in the
        // stored bill.
        TestShop.idleUntil(() -> ((BillVo) Ui.items(list).get(row)).IsCheckOuting == 3, 10000);
        assertEquals(3, controller(IBillQueryController.class).queryBillVo(big).IsCheckOuting);
    }

    /**
     * Scans the list's items for the BillID; the index is reused for row clicks, so it is the
     * adapter position. No match fails the test.
     */
    private static int indexOf(ListView list, String billId) {
        for (int i = 0; i < Ui.items(list).size(); i++) {
            if (billId.equals(((BillVo) Ui.items(list).get(i)).BillID)) {
                return i;
            }
        }
        throw new AssertionError("no bill " + billId);
    }
}
