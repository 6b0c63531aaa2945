package com.norrilio.device;

import android.app.Activity;

import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.lanrolor.hcdpos.cashbox.Cashbox;
import com.neostra.electronic.Electronic;
import com.norrilio.controller.IMenuSettingController;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.setting.RetailGoodsAddVo;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.OpenCashBoxRecordTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.testing.TestShop;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import static com.norrilio.device.DeviceScreens.addCategory;
import static com.norrilio.device.DeviceScreens.addNetworkPrinter;
import static com.norrilio.device.DeviceScreens.orderGoods;
import static com.norrilio.device.DeviceScreens.text;
import static com.norrilio.device.DeviceScreens.top;
import static com.norrilio.device.DeviceScreens.click;
import static com.norrilio.device.DeviceScreens.openFromMainMenu;
import static com.norrilio.device.DeviceScreens.pick;
import static com.norrilio.device.DeviceScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 38: the cash drawer, the scale, the card terminal, scanners and card readers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobTest {

    private TestShop mShop;
    private PrinterStandIn mFront;

    @Before
    public void setUp() throws Exception {
        mFront = new PrinterStandIn();
    }

    @After
    public void tearDown() throws Exception {
        mFront.close();
        if (mShop != null) {
            mShop.close();
        }
    }

    @Test
    public void cashDrawerOpensFromTheOrderScreen() throws Exception {
        // an HCD cashier: its own cash box, and the front printer's drawer port
        ShadowBuild.setModel("HD3A");
        mShop = TestShop.open(BusinessTypeEnum.BAR);
        int opens = Cashbox.opens.get();
        Activity bar = openFromMainMenu("cashier");

        // no front printer yet: the cash box of the device opens, the printer's is not found
        openCashBox(bar);
        assertEquals(ResUtils.getString(R.string.exception_front_printer_not_found), toast());
        assertEquals(opens + 1, Cashbox.opens.get());
        assertTrue(DbUtils.queryList(StoreOpenCashBoxRecord.class).isEmpty());

        Activity settings = openFromMainMenu("setting");
        click(settings, R.id.mPrinterButton);
        addNetworkPrinter(settings, R.string.front_printer, mFront.port());

        openCashBox(bar);
        TestShop.idleUntil(() -> toast().equals(ResUtils.getString(R.string.operate_success)), 10000);
        assertEquals(opens + 2, Cashbox.opens.get());
        // ESC p 0: a pulse on the drawer pin 2 of the front printer
        assertTrue(indexOf(mFront.bytes(), new byte[]{0x1B, 0x70, 0x00, 0x40, 0x50}) >= 0);
        List<StoreOpenCashBoxRecord> records = DbUtils.queryList(StoreOpenCashBoxRecord.class);
        assertEquals(1, records.size());
        assertEquals(OpenCashBoxRecordTypeEnum.MANUAL.getId(), records.get(0).type);
        assertEquals(TestShop.ADMIN, records.get(0).employeeId);
    }

    @Test
    public void scaleWeighsGoodsOfARetailSale() throws Exception {
        // a Neostra W22 cashier with its built-in scale
        ShadowBuild.setModel("NEO W22");
        mShop = TestShop.open(BusinessTypeEnum.RETAIL);
        String category = addCategory("Fruit", null);
        MenuVo apples = new MenuVo();
        apples.MenuTypeID = category;
        apples.MenuID = IdUtils.newId();
        apples.MenuName = "Apples";
        apples.MenuUnit = "kg";
        apples.goodsType = "weight";
        apples.menuUnitType = 1;
        apples.MenuPrice1 = 12.8;
        apples.MenuPrice3 = 12.8;
        apples.MenuPrice0 = 12.8;
        // as the weight goods setting makes them: a PLU and a weight barcode
        apples.plu = 1;
        StoreMenuBarCode barCode = new StoreMenuBarCode();
        barCode.barCode = CommUtils.parseAutoBarCode(1);
        apples.barCodeList = Lists.newArrayList(barCode);
        RetailGoodsAddVo add = new RetailGoodsAddVo();
        add.MenuTypeID = category;
        add.menuList = Lists.newArrayList(apples);
        add.userId = TestShop.ADMIN;
        TestShop.controller(IMenuSettingController.class).addRetailGoodsList(add);

        Activity retail = openFromMainMenu("cashier");
        click(retail, R.id.mAddWeightButton);
        orderGoods(retail, "Apples");
        View input = top(retail);
        // nothing on the scale yet: the weight is refused
        click(input, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.weight_low_0), toast());

        // half a kilo on the scale: weight and price follow it
        Electronic.weigh(0.5, "stable");
        TestShop.idleFor(200);
        assertTrue(text(input), text(input).contains("0.500kg|6.40|"));
        click(input, R.id.mOkButton);
        click(top(retail), R.id.mOkLayout);

        ListView order = retail.findViewById(R.id.mListView);
        assertEquals(1, order.getAdapter().getCount());
        BillItemVo item = (BillItemVo) order.getAdapter().getItem(0);
        assertTrue(item.MenuName, item.MenuName.startsWith("Apples"));
        assertEquals(0.5, item.AmountOrder, 0.0001);
        assertTrue(text(retail.getWindow().getDecorView()).contains("￥6.40"));
    }

    private static void openCashBox(Activity orderScreen) {
        click(orderScreen, R.id.mMenuButton);
        pick(orderScreen, ResUtils.getString(R.string.open_money_box));
        TestShop.idleFor(500);
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            boolean same = true;
            for (int j = 0; j < part.length && same; j++) {
                same = data[i + j] == part[j];
            }
            if (same) {
                return i;
            }
        }
        return -1;
    }
}
