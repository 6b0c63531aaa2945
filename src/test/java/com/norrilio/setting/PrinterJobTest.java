/*
 * Drives the settings screens of a table-service shop under Robolectric against two loopback
 * printers that record what they receive. The first test adds a kitchen and a front printer
 * through the printer page's dialogs, then checks what PrinterCache hands to print tasks and what
 * reached the cloud. The second stores a label printer directly, test-prints the default label,
 * builds a store template in the label editor, picks a local model and turns on bilingual tickets.
 * setUp opens a new shop and both printers before each test, and tearDown closes them after it.
 */
package com.norrilio.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.PrinterSettingActivity;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreLabelPrintTemplate;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.ui.activity.LabelModelEditActivity;
import com.norrilio.ui.entity.LabelModelEditElement;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.PrinterInterfaceTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.testing.LoopbackPrinter;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.util.JsonUtils;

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

/** Printers and labels: the printer page of the settings, a network printer on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterJobTest {

    /**
     * Opened as a TABLE business before each test, so kitchen and front printer scenarios are
     * offered.
     */
    private TestShop shop;
    /**
     * Each loopback printer listens on its own port, which the tests type into the dialogs or
     * store in the printer config.
     */
    private LoopbackPrinter kitchen;
    private LoopbackPrinter front;

    @Before
    public void setUp() throws Exception {
        // The business type chosen here decides which settings pages and printer kinds the screens
        // show.
        shop = TestShop.open(BusinessTypeEnum.TABLE);
        kitchen = new LoopbackPrinter();
        front = new LoopbackPrinter();
    }

    @After
    public void tearDown() throws Exception {
        // The printers are closed before the shop, in the reverse order of setUp.
        kitchen.close();
        front.close();
        shop.close();
    }

    @Test
    public void networkPrintersAreAddedTestedAndUsedForTheirTickets() throws Exception {
        Activity settings = TestShop.openFromMainMenu(shop, "setting", MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        TestShop.click(root, R.id.mPrinterButton);
        ListView list = settings.findViewById(R.id.mListView);

        // a kitchen printer: first a wrong address, then the printer on this machine, test print, save
        TestShop.click(root, R.id.mAddButton);
        // Choosing the kind in the list that the add button opens brings up the printer dialog,
        // which becomes the top view.
        Screens.pick(settings, settings.getString(R.string.kitchen_printer));
        View dialog = TestShop.top(settings);
        // A partial address is refused with the ip_invalid toast when Test is pressed.
        TestShop.type(dialog, R.id.mIpEdit, "192.168.");
        TestShop.click(dialog, R.id.mTestButton);
        assertEquals(settings.getString(R.string.ip_invalid), TestShop.toast());
        TestShop.type(dialog, R.id.mIpEdit, "127.0.0.1");
        TestShop.type(dialog, R.id.mPortEdit, String.valueOf(kitchen.port()));
        TestShop.click(dialog, R.id.mTestButton);
        String testLine = settings.getString(R.string.print_test);
        // Waits up to 15 s for the test page's text to arrive over the socket, which proves that
        // address and port were used.
        TestShop.idleUntil(() -> kitchen.text().contains(testLine), 15000);
        TestShop.idleUntil(() -> settings.getString(R.string.print_success).equals(TestShop.toast()), 5000);
        TestShop.click(dialog, R.id.mOkButton);
        // One row in the printer list shows that the save went through before the hint is
        // dismissed.
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
        TestShop.click(TestShop.top(settings), R.id.leftButton); // "added" hint, then the dialog closes

        // a front printer, moved from USB to the network
        TestShop.click(root, R.id.mAddButton);
        Screens.pick(settings, settings.getString(R.string.front_printer));
        dialog = TestShop.top(settings);
        // The front printer starts as a USB printer, so its interface is switched to network
        // before the address fields are filled.
        TestShop.click(dialog, R.id.mInterfaceTypeText);
        Screens.pick(settings, PrinterInterfaceTypeEnum.NETWORK_TICKET.getName());
        TestShop.type(dialog, R.id.mIpEdit, "127.0.0.1");
        TestShop.type(dialog, R.id.mPortEdit, String.valueOf(front.port()));
        TestShop.click(dialog, R.id.mOkButton);
        // No test print is sent for this printer, which is why its socket stays empty at the end.
        TestShop.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        TestShop.click(TestShop.top(settings), R.id.leftButton);

        // what the print tasks then pick
        List<PrinterVo> kitchens = PrinterCache.getScenariosPrinterList("kitchen");
        // Exactly one printer answers the kitchen scenario, and its port shows it is the first one
        // added.
        assertEquals(1, kitchens.size());
        assertEquals(kitchen.port(), kitchens.get(0).printerConfig.port);
        // The shift ticket is a front ticket, so the front printer saved above must serve it.
        PrinterVo shiftPrinter = PrinterCache.getFrontScenariosPrinter(PrintTypeEnum.SHIFT.getId(), null);
        assertNotNull(shiftPrinter);
        assertEquals(front.port(), shiftPrinter.printerConfig.port);
        // Both saves reached the shop's cloud store as StorePrinter rows.
        assertEquals(2, shop.cloud.rows(shop.storeId, "StorePrinter").size());
        assertTrue(front.text().isEmpty());
    }

    @Test
    public void aLabelTemplateIsChosenTestPrintedAndKept() throws Exception {
        // Interface 2 is a label printer with a 40 x 30 mm page, which is what the SIZE check
        // below expects.
        Screens.networkPrinter(2, "kitchen", kitchen.port());
        MainActivity main = shop.startFromLauncher(TestShop.ADMIN, TestShop.PASSWORD);
        shop.openService(ValueAddedServiceProductEnum.BILINGUAL_TICKET);
        // The bilingual ticket setting at the end needs the opened service to have reached the
        // cache first.
        TestShop.waitFor(StoreValueAddedServiceCache::hasOpenBilingualTicket, 20000);
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        TestShop.click(root, R.id.mCommSettingButton);
        TestShop.click(root, R.id.mLabelPartTemplateLayout);
        View dialog = TestShop.top(settings);

        // the store's label printer is taken by default; a test label goes to it
        TestShop.click(dialog, R.id.mRight1Button);
        // BITMAP in the received data marks a rendered label rather than a text ticket.
        TestShop.waitFor(() -> kitchen.text().contains("BITMAP"), 15000);
        assertTrue(kitchen.text().contains("SIZE 40 mm,30 mm"));

        // another model chosen and kept
        TestShop.click(dialog, R.id.mModelTypeText);
        View models = TestShop.top(settings);
        android.widget.GridView grid = models.findViewById(R.id.mGridView);
        // The grid fills asynchronously, so its models are awaited before the store-model button
        // is pressed.
        TestShop.waitFor(() -> grid.getAdapter().getCount() > 0, 5000);
        // a model of the store's own, drawn in the label editor: first with nothing on it, then two fields
        // on a screen tall enough that the editor draws the label page at all
        org.robolectric.RuntimeEnvironment.setQualifiers("h1600dp");
        TestShop.click(models, R.id.mRight1Button);
        Activity editor = TestShop.next(settings, LabelModelEditActivity.class);
        TestShop.click(editor.getWindow().getDecorView(), R.id.mOkButton);
        // Saving a model with no elements is refused with the please_add_element toast.
        assertEquals(editor.getString(R.string.please_add_element), TestShop.toast());
        // a label 50 mm wide: 400 dots, rows of 50 bytes
        TestShop.type(editor.getWindow().getDecorView(), R.id.mPagerWidthEdit, "50");
        ListView fields = editor.findViewById(R.id.mListView);
        int added = 0;
        // Clicks only the first two element rows whose keyType is set, skipping the others, so
        // exactly two fields are added.
        for (int i = 0; i < fields.getAdapter().getCount() && added < 2; i++) {
            if (((LabelModelEditElement) fields.getAdapter().getItem(i)).keyType != null) {
                Screens.clickItem(fields, i);
                added++;
            }
        }
        // a taller label: the two fields stay at its top left corner
        View pager = editor.findViewById(R.id.mPagerView);
        android.view.ViewGroup labels = editor.findViewById(R.id.mLabelContainer);
        // The page height is read before typing so the wait below can see the page being laid out
        // again.
        int lowHeight = pager.getLayoutParams().height;
        TestShop.type(editor.getWindow().getDecorView(), R.id.mPagerHeightEdit, "60");
        TestShop.waitFor(() -> pager.getLayoutParams().height != lowHeight, 5000);
        for (int i = 1; i < labels.getChildCount(); i++) {
            // Each field view after the first child must share the page's translation within 1
            // pixel, meaning it stays at the top left as the page grows.
            assertEquals(pager.getTranslationX(), labels.getChildAt(i).getTranslationX(), 1);
            assertEquals(pager.getTranslationY(), labels.getChildAt(i).getTranslationY(), 1);
        }
        // made 45 mm high and undone: 60 mm again, and the height typed after the undo is the one kept
        int highHeight = pager.getLayoutParams().height;
        TestShop.type(editor.getWindow().getDecorView(), R.id.mPagerHeightEdit, "45");
        TestShop.waitFor(() -> pager.getLayoutParams().height != highHeight, 5000);
        TestShop.click(editor.getWindow().getDecorView(), R.id.mRevokeButton);
        // Undo restores the 60 mm layout at once, with no wait needed.
        assertEquals(highHeight, pager.getLayoutParams().height);
        TestShop.type(editor.getWindow().getDecorView(), R.id.mPagerHeightEdit, "40");
        // the QR code holds a text with a quote, as goods names do
        TestShop.type(editor.getWindow().getDecorView(), R.id.mElementValueEdit, "12\" Pizza");
        // its test print: the BITMAP data is exactly its rows, and the print command follows it
        int sent = kitchen.bytes().length;
        TestShop.click(editor.getWindow().getDecorView(), R.id.mPrintButton);
        // ISO-8859-1 maps each byte to one char, so string offsets are byte offsets and the binary
        // bitmap survives the conversion.
        TestShop.waitFor(() -> new String(kitchen.bytes(), java.nio.charset.StandardCharsets.ISO_8859_1).substring(sent).endsWith("PRINT 1,1\r\n"), 15000);
        String label = new String(kitchen.bytes(), java.nio.charset.StandardCharsets.ISO_8859_1).substring(sent);
        // The regex captures the bitmap's row count, with 50 bytes per row for the 50 mm width.
        java.util.regex.Matcher bitmap = java.util.regex.Pattern.compile("BITMAP 0,0,50,(\\d+),0,").matcher(label);
        assertTrue(label.substring(0, Math.min(200, label.length())), bitmap.find());
        // The print command must begin right after width times rows bytes of data; with 320 rows
        // that is 16000 bytes past the header.
        assertTrue(label.startsWith("\r\nPRINT 1,1", bitmap.end() + 50 * Integer.parseInt(bitmap.group(1))));
        TestShop.click(editor.getWindow().getDecorView(), R.id.mOkButton);
        TestShop.waitFor(editor::isFinishing, 10000);
        // Saving writes the template once to the cloud and once to the local database.
        assertEquals(1, shop.cloud.rows(shop.storeId, "StoreLabelPrintTemplate").size());
        List<StoreLabelPrintTemplate> templates = DbUtils.queryList(StoreLabelPrintTemplate.class);
        assertEquals(1, templates.size());
        assertEquals(2, JsonUtils.from(templates.get(0).labelJson, Label.class).page.elementList.size());
        // The kept height is 40, the value typed after the undo, not 60 or 45.
        assertEquals(40, JsonUtils.from(templates.get(0).labelJson, Label.class).page.h, 0.01);
        // the model comes back whole from the cloud, quote and all
        TestShop.click(models, R.id.mStoreModelText);
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 1, 5000);
        Object kept = grid.getAdapter().getItem(0);
        TestShop.click(models, R.id.mOkButton);
        // A different object at position 0 shows the grid was reloaded from the cloud after the
        // store model was saved.
        TestShop.waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getAdapter().getItem(0) != kept, 10000);
        assertTrue(((PriceModelConfigVo) grid.getAdapter().getItem(0)).label.page.elementList.stream()
                .anyMatch(element -> "12\" Pizza".equals(element.value)));
        TestShop.click(models, R.id.mLocalModelText);

        // The last local model is picked so the choice differs from the store model just made.
        int last = grid.getAdapter().getCount() - 1;
        Object model = grid.getAdapter().getItem(last);
        Screens.clickItem(grid, last);
        TestShop.click(dialog, R.id.mOkButton);
        // Confirming the dialog stores the picked model's type as the part tag model and shows its
        // name on the settings page.
        assertEquals(((PriceModelConfigVo) model).modelType, CommonConfigCache.partTagModelType());
        assertEquals(((PriceModelConfigVo) model).name,
                ((android.widget.TextView) settings.findViewById(R.id.mLabelPartTemplateText)).getText().toString());
    
        // bilingual tickets, from the printer page's settings
        TestShop.click(root, R.id.mPrinterButton);
        TestShop.click(root, R.id.mSettingsButton);
        Activity bilingual = TestShop.next(settings, PrinterSettingActivity.class);
        View page = bilingual.getWindow().getDecorView();
        // The switch is turned on before a language is picked, so the language choice goes into
        // the bilingual settings.
        TestShop.click(page, R.id.mBilingualTicketSwitch);
        TestShop.click(page, R.id.mLanguageSelectLayout);
        Screens.pick(bilingual, LanguageTypeEnum.TRADITIONAL_CHINESE.getName());
        assertTrue(CommonConfigCache.bilingualTicketSwitch());
        // The picked language comes first in the locale list and English second.
        assertEquals(java.util.Arrays.asList(LanguageTypeEnum.TRADITIONAL_CHINESE.getId(), LanguageTypeEnum.ENGLISH.getId()),
                CommonConfigCache.bilingualLocaleArray());
    }
}
