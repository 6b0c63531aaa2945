package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 32, printers and labels: the printer page of the settings, a network printer on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterJobTest {

    private TestShop shop;
    private LoopbackPrinter kitchen;
    private LoopbackPrinter front;

    @Before
    public void setUp() throws Exception {
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        kitchen = new LoopbackPrinter();
        front = new LoopbackPrinter();
    }

    @After
    public void tearDown() throws Exception {
        kitchen.close();
        front.close();
        shop.close();
    }

    @Test
    public void networkPrintersAreAddedTestedAndUsedForTheirTickets() throws Exception {
        Activity settings = Screens.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        Screens.click(root, R.id.mPrinterButton);
        ListView list = settings.findViewById(R.id.mListView);

        // a kitchen printer: first a wrong address, then the printer on this machine, test print, save
        Screens.click(root, R.id.mAddButton);
        Screens.pick(settings, settings.getString(R.string.kitchen_printer));
        View dialog = Screens.top(settings);
        Screens.type(dialog, R.id.mIpEdit, "192.168.");
        Screens.click(dialog, R.id.mTestButton);
        assertEquals(settings.getString(R.string.ip_invalid), Screens.toast());
        Screens.type(dialog, R.id.mIpEdit, "127.0.0.1");
        Screens.type(dialog, R.id.mPortEdit, String.valueOf(kitchen.port()));
        Screens.click(dialog, R.id.mTestButton);
        String testLine = settings.getString(R.string.print_test);
        TestShop.idleUntil(() -> kitchen.text().contains(testLine), 15000);
        TestShop.idleUntil(() -> settings.getString(R.string.print_success).equals(Screens.toast()), 5000);
        Screens.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
        Screens.click(Screens.top(settings), R.id.leftButton); // "added" hint, then the dialog closes

        // a front printer, moved from USB to the network
        Screens.click(root, R.id.mAddButton);
        Screens.pick(settings, settings.getString(R.string.front_printer));
        dialog = Screens.top(settings);
        Screens.click(dialog, R.id.mInterfaceTypeText);
        Screens.pick(settings, PrinterInterfaceTypeEnum.NETWORK_TICKET.getName());
        Screens.type(dialog, R.id.mIpEdit, "127.0.0.1");
        Screens.type(dialog, R.id.mPortEdit, String.valueOf(front.port()));
        Screens.click(dialog, R.id.mOkButton);
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        Screens.click(Screens.top(settings), R.id.leftButton);
        System.out.println(TestShop.screenText(settings));

        // what the print tasks then pick
        List<PrinterVo> kitchens = PrinterCache.getScenariosPrinterList("kitchen");
        assertEquals(1, kitchens.size());
        assertEquals(kitchen.port(), kitchens.get(0).printerConfig.port);
        PrinterVo shiftPrinter = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.SHIFT.getId(), null);
        assertNotNull(shiftPrinter);
        assertEquals(front.port(), shiftPrinter.printerConfig.port);
        assertEquals(2, shop.cloud.rows(shop.storeId, "StorePrinter").size());
        assertTrue(front.text().isEmpty());
    }
}
