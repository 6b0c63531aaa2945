/*
 * Walks the app's first-start path under Robolectric against a test cloud from TestShop: the
 * launcher's language choice, InitActivity's register or login, store creation and the main menu.
 * Each test builds its own cloud, either empty or holding one retail store of the test boss, and
 * tearDown closes it. The helpers chain together: languageSelected opens InitActivity,
 * newShopOfTheBoss logs the boss in and starts naming a new store, qrText reads the
 * activation-code dialog's QR picture, and payActivationCode marks that order paid so the dialog
 * fills in the code. Asynchronous steps are awaited with idleUntil and a timeout, and results are
 * checked both in the local database and in the cloud's rows.
 */
package com.norrilio.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.constant.res.BusinessTypeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.model.dao.db.DbUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.activity.InitActivity;
import com.norrilio.ui.activity.LanguageSelectActivity;
import com.norrilio.ui.activity.MainActivity;
import com.norrilio.ui.activity.MainSettingActivity;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.ResUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start, from the launcher screen: language, register a boss account by sms code,
 * a trial store of a business type, its data downloaded, the admin employee made, the main menu;
 * a bought standard store, and a branch of a chain (job 31's chain page then lists it with its head).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest {

    /**
     * Each test sets this first; tearDown closes whichever cloud the test made.
     */
    private TestShop mCloud;

    @After
    public void tearDown() {
        mCloud.close();
    }

    @Test
    public void registerByPhoneAndCreateTrialStore() throws Exception {
        mCloud = TestShop.cloudOnly();
        Activity init = languageSelected(LanguageTypeEnum.SIMPLIFIED_CHINESE);
        String phone = "13912345678";

        // a harmless mistake first: the code asked for with no phone number
        init.findViewById(R.id.mGetCodeButton).performClick();
        // The toast is read straight after the click, so the empty-phone check happens on the
        // device without waiting for the cloud.
        assertEquals(ResUtils.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());

        type(init, R.id.mPhoneEdit, phone);
        init.findViewById(R.id.mGetCodeButton).performClick();
        // The cloud records the code it sends, and the test reads it back from there, polling
        // until it exists.
        TestShop.idleUntil(() -> mCloud.cloud.lastCode(phone) != null, 10000);
        type(init, R.id.mCodeEdit, mCloud.cloud.lastCode(phone));
        type(init, R.id.mPasswordEdit, "888888");
        type(init, R.id.mPasswordConfirmEdit, "888888");
        init.findViewById(R.id.mRegisterButton).performClick();
        // mCreateShopLayout becomes visible only after the cloud accepts the registration.
        TestShop.idleUntil(() -> init.findViewById(R.id.mCreateShopLayout).getVisibility() == View.VISIBLE, 10000);

        // the trial store: its business type picked from the list, then a name
        init.findViewById(R.id.mCreateShopTitle2Text).performClick();
        init.findViewById(R.id.mBusinessTypeText).performClick();
        // The business type is chosen from the dialog list by its display name.
        TestShop.clickDialogItem(init, BusinessTypeEnum.RETAIL.getName());
        type(init, R.id.mShopNameEdit, "CornerShop");
        init.findViewById(R.id.mConfirmButton).performClick();
        TestShop.idleUntil(() -> init.findViewById(R.id.mCreateShopSuccessLayout).getVisibility() == View.VISIBLE, 20000);

        // Creating the store saved it locally under the id the cloud gave this phone, together
        // with the chosen business type.
        Store store = DbUtils.queryObject(Store.class);
        assertEquals(mCloud.cloud.storeIdOf(phone), store.storeId);
        assertEquals(BusinessTypeEnum.RETAIL.getId(), store.businessType);
        // The admin employee is keyed by TestShop.ADMIN, carries the registration phone, is logged
        // in, and was uploaded as the cloud's only StoreUser row.
        StoreUser admin = DbUtils.queryObjectByPrimaryKey(StoreUser.class, TestShop.ADMIN);
        assertNotNull(admin);
        assertEquals(phone, admin.UserPhone);
        assertEquals(TestShop.ADMIN, LoginManager.getInstance().getUserID());
        assertEquals(1, mCloud.cloud.rows(store.storeId, "StoreUser").size());

        init.findViewById(R.id.mCreateShopSuccessButton).performClick();
        // The success button starts MainActivity by intent; Robolectric records the intent without
        // launching it, so the activity is built from that intent and checked for the cashier
        // text.
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestShop.idleFor(200);
        assertTrue(TestShop.screenText(main).contains(ResUtils.getString(R.string.cashier)));
    }

    @Test
    public void anInterruptedPermissionRequestIsAskedAgain() throws Exception {
        mCloud = TestShop.cloudOnly();
        // the camera is a permission the user is asked for at start
        PermissionInfo camera = new PermissionInfo();
        // A dangerous protection level makes CAMERA a runtime permission in the shadow package
        // manager, so starting the launcher produces a request for it.
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        Activity select = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        // the system ends the request unanswered: no permissions and no results come back
        select.onRequestPermissionsResult(shadowOf(select).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        TestShop.idleFor(100);
        // The activity answers by asking again: a dialog with the permission hint is shown.
        String shown = TestShop.dialogText(select);
        assertTrue(shown, shown.contains(ResUtils.getString(R.string.request_permission_hint)));
    }

    @Test
    public void registerByEmailRefusesMalformedEmailMissingOrWrongCode() throws Exception {
        mCloud = TestShop.cloudOnly();
        // a language other than Chinese registers by email
        Activity init = languageSelected(LanguageTypeEnum.ENGLISH);
        assertEquals(View.VISIBLE, init.findViewById(R.id.mEmailEdit).getVisibility());
        String email = "boss@example.com";

        // A text without an @ sign is refused on the device, before any code is sent.
        type(init, R.id.mEmailEdit, "boss.example.com");
        init.findViewById(R.id.mGetCodeButton).performClick();
        assertEquals(ResUtils.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        type(init, R.id.mEmailEdit, email);
        init.findViewById(R.id.mGetCodeButton).performClick();
        TestShop.idleUntil(() -> mCloud.cloud.lastCode(email) != null, 10000);

        // without a code the register button stays off
        type(init, R.id.mPasswordEdit, "888888");
        type(init, R.id.mPasswordConfirmEdit, "888888");
        assertFalse(init.findViewById(R.id.mRegisterButton).isEnabled());
        // a wrong code: the cloud refuses it and the screen stays
        String code = mCloud.cloud.lastCode(email);
        // Whatever the real code is, the typed one differs from it: 000001 when the real code is
        // 000000, and 000000 otherwise.
        type(init, R.id.mCodeEdit, code.equals("000000") ? "000001" : "000000");
        // A code of any value turns the button on; the cloud does the checking, and its refusal
        // arrives as a toast.
        assertTrue(init.findViewById(R.id.mRegisterButton).isEnabled());
        init.findViewById(R.id.mRegisterButton).performClick();
        TestShop.idleUntil(() -> "verify code error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The create-shop step stays hidden, so a wrong code registers nothing.
        assertEquals(View.GONE, init.findViewById(R.id.mCreateShopLayout).getVisibility());
        // passwords that differ
        type(init, R.id.mCodeEdit, code);
        type(init, R.id.mPasswordConfirmEdit, "888889");
        init.findViewById(R.id.mRegisterButton).performClick();
        // The password mismatch is caught on the device, so the toast is checked without waiting.
        assertEquals(ResUtils.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());

        type(init, R.id.mPasswordConfirmEdit, "888888");
        init.findViewById(R.id.mRegisterButton).performClick();
        TestShop.idleUntil(() -> init.findViewById(R.id.mCreateShopLayout).getVisibility() == View.VISIBLE, 10000);
        // Registering alone gives the email no store in the cloud; storeIdOf yields 0 until one is
        // created.
        assertEquals(0, mCloud.cloud.storeIdOf(email));
    }

    @Test
    public void bossLogsInPicksHisStoreAndGetsItsData() throws Exception {
        mCloud = TestShop.cloudWithStore(BusinessTypeEnum.RETAIL);
        // what the cloud holds for the store: a category and two goods
        StoreMenuFirstCategory drinks = new StoreMenuFirstCategory();
        drinks.DepartTypeID = "101";
        drinks.DepartTypeName = "Drinks";
        mCloud.cloud.put(mCloud.storeId, "StoreMenuFirstCategory", drinks);
        mCloud.cloud.put(mCloud.storeId, "StoreMenu", goods("201", "Green tea", 3.5));
        // The goods get ids 201 and 202 and the same price in both price fields; the local copies
        // are later compared on MenuPrice0.
        mCloud.cloud.put(mCloud.storeId, "StoreMenu", goods("202", "Cola", 2.8));

        Activity init = languageSelected(LanguageTypeEnum.SIMPLIFIED_CHINESE);
        init.findViewById(R.id.mRegisterToLoginButton).performClick();
        type(init, R.id.mPasswordPhoneEdit, TestShop.PHONE);
        type(init, R.id.mPasswordPasswordEdit, "654321");
        init.findViewById(R.id.mPasswordLoginButton).performClick();
        // The cloud refuses the wrong password, so the toast is awaited rather than read at once.
        TestShop.idleUntil(() -> "account or password error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(init, R.id.mPasswordPasswordEdit, TestShop.PASSWORD);
        init.findViewById(R.id.mPasswordLoginButton).performClick();
        // the stores of the account, and "create a new one"
        TestShop.clickDialogItem(init, "Shop RETAIL");
        MainActivity main = TestShop.next(init, MainActivity.class);

        assertEquals(mCloud.storeId, DbUtils.queryObject(Store.class).storeId);
        List<StoreMenu> local = DbUtils.queryList(StoreMenu.class);
        assertEquals(2, local.size());
        // Every goods row in the cloud must exist locally under the same MenuID, with the same
        // name and MenuPrice0; the count check above rules out extra local rows.
        for (JsonObject held : mCloud.cloud.rows(mCloud.storeId, "StoreMenu")) {
            StoreMenu menu = DbUtils.queryObjectByPrimaryKey(StoreMenu.class, held.get("MenuID").getAsString());
            assertEquals(held.get("MenuName").getAsString(), menu.MenuName);
            assertEquals(held.get("MenuPrice0").getAsDouble(), menu.MenuPrice0, 0.001);
        }
        assertEquals("Drinks", DbUtils.queryObject(StoreMenuFirstCategory.class).DepartTypeName);
        assertEquals(TestShop.ADMIN, LoginManager.getInstance().getUserID());
        assertTrue(TestShop.screenText(main).contains(ResUtils.getString(R.string.cashier)));
    }

    @Test
    public void standardStoreWithABoughtActivationCode() throws Exception {
        mCloud = TestShop.cloudWithStore(BusinessTypeEnum.RETAIL);
        // The boss already owns a store in the cloud, so the login offers a store list, and the
        // helper picks the new-store entry.
        Activity init = newShopOfTheBoss("Boutique");

        // a branch of a chain needs the chain's code; a standard store an activation code
        init.findViewById(R.id.mCreateBranchStoreButton).performClick();
        init.findViewById(R.id.mConfirmButton).performClick();
        assertEquals(ResUtils.getString(R.string.input_store_chain_code2), ShadowToast.getTextOfLatestToast());
        // Pressing the same button again leaves branch mode: the confirm then asks for an
        // activation code instead of a chain code.
        init.findViewById(R.id.mCreateBranchStoreButton).performClick();
        init.findViewById(R.id.mConfirmButton).performClick();
        assertEquals(ResUtils.getString(R.string.active_code_empty), ShadowToast.getTextOfLatestToast());

        // buying a code: not paid yet, nothing is given
        init.findViewById(R.id.mGotoBuyActiveCodeButton).performClick();
        // qrText returns null until the dialog's picture decodes, so this waits for the payment QR
        // code.
        TestShop.idleUntil(() -> qrText(init) != null, 10000);
        TestShop.topDialog(init).findViewById(R.id.mGetCodeButton).performClick();
        // Asking for the code before the order is paid gets the query_pay_info_null toast and
        // fills in nothing.
        TestShop.idleUntil(() -> ResUtils.getString(R.string.query_pay_info_null).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the customer scans the code and pays; the dialog sees the code
        payActivationCode(init);
        // payActivationCode leaves the code in mActiveCodeEdit; its length of 16 is the only check
        // made on its value.
        assertEquals(16, ((EditText) init.findViewById(R.id.mActiveCodeEdit)).length());

        // the code leaves the business type open: picked from the grid
        init.findViewById(R.id.mConfirmButton).performClick();
        TestShop.idleUntil(() -> init.findViewById(R.id.mBusinessLayout).getVisibility() == View.VISIBLE, 10000);
        GridView types = init.findViewById(R.id.mBusinessGridView);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);   // clothing
        init.findViewById(R.id.mBusinessOkButton).performClick();
        TestShop.idleUntil(() -> init.findViewById(R.id.mCreateShopSuccessLayout).getVisibility() == View.VISIBLE, 20000);

        Store store = DbUtils.queryObject(Store.class);
        assertEquals(mCloud.cloud.storeIdOf(TestShop.PHONE), store.storeId);
        // The grid's first entry became the store's type, CLOTHING, and this bought store has
        // storeServiceType 1.
        assertEquals(BusinessTypeEnum.CLOTHING.getId(), store.businessType);
        assertEquals(1, store.storeServiceType);
        init.findViewById(R.id.mCreateShopSuccessButton).performClick();
        TestShop.next(init, MainActivity.class);
    }

    @Test
    public void branchJoinsItsChainAndTheChainPageListsItWithItsHead() throws Exception {
        // the head store was made on another device; its id is the chain's code
        mCloud = TestShop.cloudWithStore(BusinessTypeEnum.RETAIL);
        Activity init = newShopOfTheBoss("Branch");
        init.findViewById(R.id.mCreateBranchStoreButton).performClick();
        // The chain code is the head store's numeric id written as text.
        type(init, R.id.mStoreChainCodeEdit, String.valueOf(mCloud.storeId));
        init.findViewById(R.id.mGotoBuyActiveCodeButton).performClick();
        TestShop.idleUntil(() -> qrText(init) != null, 10000);
        // A branch also needs a paid activation code, obtained the same way as for a standard
        // store.
        payActivationCode(init);
        init.findViewById(R.id.mConfirmButton).performClick();
        TestShop.idleUntil(() -> init.findViewById(R.id.mCreateShopSuccessLayout).getVisibility() == View.VISIBLE, 20000);
        Store branch = DbUtils.queryObject(Store.class);
        // The branch's chainId is the head store's id.
        assertEquals(mCloud.storeId, branch.chainId);
        init.findViewById(R.id.mCreateShopSuccessButton).performClick();

        // the chain page: the head and this branch
        MainActivity main = TestShop.next(init, MainActivity.class);
        TestShop.clickTile(main, "setting");
        Activity settings = TestShop.next(main, MainSettingActivity.class);
        TestShop.click(settings.getWindow().getDecorView(), R.id.mStoreChainButton);
        // The chain list loads after the page opens; the branch's line appearing, its id after 600
        // and ended by a newline, shows that the list has loaded.
        TestShop.waitFor(() -> TestShop.screenText(settings).contains("600" + branch.storeId + "\n"), 10000);
        String page = TestShop.screenText(settings);
        // The head store is listed as its name, then its id after 600, then the head_store label,
        // each on its own line.
        assertTrue(page, page.contains("Shop RETAIL\n600" + mCloud.storeId + "\n" + ResUtils.getString(R.string.head_store)));
    }

    /** The boss logs in on this device and starts a new store of this name. */
    private Activity newShopOfTheBoss(String name) {
        Activity init = languageSelected(LanguageTypeEnum.SIMPLIFIED_CHINESE);
        init.findViewById(R.id.mRegisterToLoginButton).performClick();
        type(init, R.id.mPasswordPhoneEdit, TestShop.PHONE);
        type(init, R.id.mPasswordPasswordEdit, TestShop.PASSWORD);
        init.findViewById(R.id.mPasswordLoginButton).performClick();
        // The boss's account already owns a store, so a store list dialog appears; picking
        // create_new_shop leads to the shop name field.
        TestShop.clickDialogItem(init, ResUtils.getString(R.string.create_new_shop));
        type(init, R.id.mShopNameEdit, name);
        return init;
    }

    /** The customer pays the activation code's QR code; the open dialog sees the code and puts it in. */
    private void payActivationCode(Activity init) {
        String payUrl = qrText(init);
        // The order id is everything after "orderId=" (8 characters) up to the end of the URL, so
        // that parameter must come last; for example, a URL ending in orderId=77 gives 77.
        mCloud.cloud.markPaid(payUrl.substring(payUrl.indexOf("orderId=") + 8));
        View gotoUse = TestShop.topDialog(init).findViewById(R.id.mGotoUseButton);
        // The dialog shows mGotoUseButton only after it sees the payment, so the click waits for
        // that button.
        TestShop.idleUntil(gotoUse::isShown, 10000);
        gotoUse.performClick();
    }

    /**
     * The text of the QR code the open activation-code dialog shows, null while it has none. The picture is
     * the code alone, its white border cut off (CommUtils.createQrCode), so it is read as a pure barcode.
     */
    private static String qrText(Activity activity) {
        // A missing dialog, a missing image or a drawable that is not a bitmap all count as no
        // code yet.
        View dialog = TestShop.topDialog(activity);
        ImageView image = dialog == null ? null : dialog.findViewById(R.id.mImageView);
        if (image == null || !(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null; // not yet the code's picture
        }
    }

    private static StoreMenu goods(String id, String name, double price) {
        StoreMenu menu = new StoreMenu();
        menu.MenuID = id;
        menu.MenuName = name;
        // MenuTypeID "101" is the same string as the DepartTypeID that the login test gives its
        // Drinks category.
        menu.MenuTypeID = "101";
        menu.MenuUnit = "cup";
        menu.MenuPrice0 = price;
        menu.MenuPrice1 = price;
        return menu;
    }

    /** The launcher screen: the language picked from its grid, then "next" opens InitActivity. */
    private Activity languageSelected(LanguageTypeEnum language) {
        Activity select = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        TestShop.idleFor(100);
        GridView grid = select.findViewById(R.id.mGridView);
        // Every matching entry is clicked, with no break; if nothing matches, nothing is clicked
        // before next is pressed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((NameItem) grid.getAdapter().getItem(i)).data == language) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        select.findViewById(R.id.mLanguageSelectNextButton).performClick();
        // Robolectric records the started intent without launching it, so InitActivity is built
        // from that intent after its class is checked.
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        Activity init = Robolectric.buildActivity(InitActivity.class, next).setup().get();
        TestShop.idleFor(100);
        return init;
    }

    /**
     * setText is used rather than key events; text watchers still run, which the email test relies
     * on when it expects the register button to turn on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
