/*
 * Checks the RFID appliance screen of a table store: after the service is opened, a plate without
 * a name is refused, and two plates are named and bound to two dishes. The plate helper opens the
 * name dialog, and named fills it, skips the tag dialog and picks the dish. Both plates must then
 * be saved locally, shown on the screen with their dishes, and sent to the cloud.
 */
package com.norrilio.goods;

import com.norrilio.R;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.model.dao.entity.StoreMenuRFIDAppliance;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MenuRFIDApplianceActivity;
import com.norrilio.util.ResUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norrilio.goods.GoodsScreens.click;
import static com.norrilio.goods.GoodsScreens.item;
import static com.norrilio.goods.GoodsScreens.rows;
import static com.norrilio.goods.GoodsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RFID appliances: plates of a restaurant named and bound to the dish they carry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RfidJobTest {

    private TestShop shop;

    @Rule
    public final TestRule store = GoodsScreens.store(BusinessTypeEnum.TABLE, opened -> shop = opened);

    /** Adds a plate on the appliance screen: its name, then (no tags read) the dish it carries. */
    private static void plate(MenuRFIDApplianceActivity screen, String name, String dish) {
        // The add key opens the name dialog that named fills.
        click(screen, R.id.mAddButton);
        named(screen, name, dish);
    }

    /** In the open name dialog: the name, then the tag dialog closed (no tags read) and the dish picked. */
    private static void named(MenuRFIDApplianceActivity screen, String name, String dish) {
        // Used on its own when the name dialog is already open, as after the refused empty name.
        type(screen, R.id.mNameEdit, name);
        click(screen, R.id.mOkButton);
        // The tag dialog opens after the name is confirmed, so a short idle comes before it is
        // closed without reading a tag.
        TestShop.idleFor(300);
        click(screen, R.id.mCloseButton);
        // Once the tag dialog is closed the dish list shows, and picking a dish binds the plate to
        // it.
        item(screen, dish);
        TestShop.idleFor(300);
    }

    @Test
    public void platesAreNamedAndBoundToTheirDishes() throws Exception {
        GoodsScreens.dishes("Sushi", "Salmon roll", "Tuna roll");
        // the owner buys the RFID appliance service: the next login shows it
        shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.RFID_APPLIANCE);
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenRFIDAppliance, 20000);
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        TestShop.clickTile(main, "rfidAppliance");
        MenuRFIDApplianceActivity screen = TestShop.next(main, MenuRFIDApplianceActivity.class);

        // a plate without a name is refused
        click(screen, R.id.mAddButton);
        // OK with an empty name gives the name-null toast and leaves the dialog open.
        click(screen, R.id.mOkButton);
        assertEquals(ResUtils.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());
        // The dialog is still open after the refusal, so named is used here without a second add.
        named(screen, "Red plate", "Salmon roll");
        plate(screen, "Blue plate", "Tuna roll");
        // Only the two named plates are saved; the refused one left no row.
        List<StoreMenuRFIDAppliance> plates = rows(StoreMenuRFIDAppliance.class);
        assertEquals(2, plates.size());
        String shown = TestShop.screenText(screen);
        assertTrue(shown, shown.contains("Red plate") && shown.contains("Salmon roll")
                && shown.contains("Blue plate") && shown.contains("Tuna roll"));
        // Both plates also reach the cloud's table for this store.
        assertEquals(2, shop.cloud.rows(shop.storeId, "StoreMenuRFIDAppliance").size());
    }
}
