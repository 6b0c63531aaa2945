/*
 * Exercises the program's core mechanisms under Robolectric. These are the AutowiredAspect's
 * lookup of implementations and its injection of @Autowired DAO fields, the rollback of a
 * handler's writes when it throws, and the login privilege check on the member search dialog. The
 * HandlerChain's passing of results and the DES round trip between BaseUtils and ProxyUtils are
 * covered too. Tests share LoginManager's logged-in user, the StoreBillPayment table and
 * StoreCache, and tearDown resets all three so the tests do not depend on their order. Reflection
 * reads private fields to see what the aspect injected.
 */
package com.norrilio.core;

import android.app.Activity;
import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Repository;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.UserPrivilege2Enum;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.impl.TableControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.ITableQueryService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.chain.checkout.CheckoutParam;
import com.norrilio.model.service.chain.checkout.ReverseCheckoutHandler;
import com.norrilio.model.service.impl.TableQueryServiceImpl;
import com.norrilio.model.service.impl.TableServiceImplProxy;
import com.norrilio.model.servlet.BaseUtils;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.ui.activity.LanguageSelectActivity;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.CheckoutMemberSearchDialog;
import com.norrilio.ui.manager.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The core the jobs rest on: injection, transactions, login privileges, the handler chain and the
 * DES wrapping of the local server's requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Runs after every test because the state it resets outlives a test: the logged-in user,
     * payments written under bill "B1" (which would break the emptiness check of the rollback
     * test), and the store flags set by StoreCache.setStore.
     */
    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        DbUtils.delete(StoreBillPayment.class);
        StoreCache.clear();
    }

    @Test
    public void servicesGetTheirDaosAndViceDevicesGetTheProxy() throws Exception {
        // With the second argument true the store is treated as the main cashier; further down the
        // same call with false makes a new controller get the proxy service.
        StoreCache.setStore(1, true);
        Object service = AutowiredAspect.aspectOf().getImplementation(ITableQueryService.class);
        assertTrue(service instanceof TableQueryServiceImpl);
        int daos = 0;
        // Only fields that are both @Autowired and of a type carrying @Repository count, and that
        // annotation's value names the class the aspect must have put into the field.
        for (Field field : TableQueryServiceImpl.class.getDeclaredFields()) {
            Repository repository = field.getType().getAnnotation(Repository.class);
            if (field.isAnnotationPresent(Autowired.class) && repository != null) {
                field.setAccessible(true);
                assertNotNull(field.getName(), field.get(service));
                assertSame(repository.value(), field.get(service).getClass());
                daos++;
            }
        }
        // More than three DAOs must be found, so the loop cannot pass by matching no fields at
        // all.
        assertTrue(daos > 3);
        // one instance per implementation
        assertSame(service, AutowiredAspect.aspectOf().getImplementation(ITableQueryService.class));
        // The DAO injected into the service is the very instance the aspect hands out when asked
        // for IStoreTableDao directly.
        Field tableDao = TableQueryServiceImpl.class.getDeclaredField("mStoreTableDao");
        tableDao.setAccessible(true);
        assertSame(AutowiredAspect.aspectOf().getImplementation(IStoreTableDao.class), tableDao.get(service));

        // a vice cashier: a new controller's table service is the proxy to the main cashier
        StoreCache.setStore(1, false);
        // The controller is created after the flag flips, so the service chosen for it reflects
        // the StoreCache state at construction time.
        Field tableService = TableControllerImpl.class.getDeclaredField("mTableService");
        tableService.setAccessible(true);
        assertTrue(tableService.get(new TableControllerImpl()) instanceof TableServiceImplProxy);
    }

    @Test
    public void transactionalHandlerRollsBackWhatItWroteWhenItFails() throws Exception {
        // The DAO comes from the aspect so that it reads the same database the handler writes to.
        IStoreBillPaymentDao paymentDao = (IStoreBillPaymentDao) AutowiredAspect.aspectOf().getImplementation(IStoreBillPaymentDao.class);
        CheckoutParam param = new CheckoutParam();
        param.storeBillPaymentList = Arrays.asList(payment("B1", 30), payment("B1", 20));
        // With no bill the handler gets past writing the two payments and then throws, which is
        // what makes the rollback visible.
        param.bill = null; // fails after the payments are written
        try {
            new ReverseCheckoutHandler().handleRequest(param);
            fail("no bill must fail");
        } catch (MException expected) {
            // the aspect turns the failure into an MException
        }
        // An empty list shows the payments of 30 and 20 written before the failure were undone
        // along with it.
        assertTrue(paymentDao.getStoreBillPaymentListByBillID("B1").isEmpty());

        // The second run uses fresh payment objects and supplies a bill and a user, so the same
        // handler now completes.
        param.storeBillPaymentList = Arrays.asList(payment("B1", 30), payment("B1", 20));
        param.bill = new StoreBill();
        param.bill.BillID = "B1";
        param.user = new StoreUser();
        param.user.UserName = "Ann";
        new ReverseCheckoutHandler().handleRequest(param);
        List<StoreBillPayment> written = paymentDao.getStoreBillPaymentListByBillID("B1");
        assertEquals(2, written.size());
        // The two stored PaySum values add up to -50, the negative of the 30 + 20 passed in; the
        // 0.001 delta absorbs double rounding.
        assertEquals(-50, written.get(0).PaySum + written.get(1).PaySum, 0.001);
    }

    @Test
    public void loginPrivilegeAsksForAnotherEmployeeOrLetsTheCallThrough() {
        // The activity only hosts the dialog as a BaseActivity, and the dialog's views are then
        // looked up under its content view.
        Activity activity = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);

        // refused: a cashier without member.add gets the employee list instead of the add form
        LoginManager.getInstance().login(user("2", "bill.back"));
        CheckoutMemberSearchDialog search = new CheckoutMemberSearchDialog((BaseActivity) activity);
        search.show();
        content.findViewById(R.id.mMemberAddButton).performClick();
        // Idling the main looper runs the UI work the click posted before the views are inspected.
        shadowOf(getMainLooper()).idle();
        // The employee input field being present and the add form's name field absent shows the
        // refusal path was taken.
        assertNotNull(content.findViewById(R.id.mInputEdit));
        assertNull(content.findViewById(R.id.mNameEditText));

        // granted: the add form opens
        LoginManager.getInstance().login(user("3", UserPrivilege2Enum.MEMBER_ADD.getId()));
        content.findViewById(R.id.mMemberAddButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(content.findViewById(R.id.mNameEditText));
    }

    @Test
    public void handlerChainPassesEachResultOnAndStopsAtAFailure() {
        final List<String> ran = new ArrayList<>();
        HandlerChain<String> chain = new HandlerChain<String>()
                .addHandler(step("a", ran))
                .addHandler(step("b", ran));
        try {
            // Each step appends its name to its input: "x" becomes "xa", then "xab".
            assertEquals("xab", chain.doHandler("x"));
            // Appends a throwing handler and then "c" to the same chain, so the run on "y" goes a,
            // b, then fails before c.
            chain.addHandler(new IHandler<String>() {
                @Override
                public String handleRequest(String param) throws MException {
                    throw new MException("stop");
                }
            }).addHandler(step("c", ran));
            chain.doHandler("y");
            fail("the failing step must stop the chain");
        } catch (MException e) {
            assertEquals("stop", e.getMessage());
        }
        // The second run recorded a and b but never c, which proves the chain stopped at the
        // exception.
        assertEquals(Arrays.asList("a", "b", "a", "b"), ran);
    }

    @Test
    public void desWrappedParametersComeBackWithTheirCheckCode() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "TableServer");
        params.put("cmd", "openTable");
        params.put("json", "{\"name\":\"桌 1\",\"price\":12.5}");
        // A copy is passed so that params stays as it was for the comparisons below, and all
        // entries come back packed under the single key "d".
        Map<String, String> sent = BaseUtils.encodeDesMap(new HashMap<>(params), true);
        assertEquals(Collections.singleton("d"), sent.keySet());

        // Decoding "d" yields the original entries plus a checkCode equal to createCheckCode of
        // the originals; once checkCode is removed, exactly the three entries remain, including
        // the non-ASCII JSON text.
        Map<String, String> received = ProxyUtils.getDesMap(sent.get("d"));
        assertEquals(BaseUtils.createCheckCode(params), received.remove("checkCode"));
        assertEquals(params, received);
        // A single string wrapped by encodeDes comes back unchanged from undesParams.
        assertEquals("{\"code\":1}", ProxyUtils.undesParams(BaseUtils.encodeDes("{\"code\":1}", true)));
    }

    /**
     * Each step records its name and returns its input with the name appended, so both the ran
     * list and the chain's result show the order in which steps ran.
     */
    private static IHandler<String> step(final String name, final List<String> ran) {
        return new IHandler<String>() {
            @Override
            public String handleRequest(String param) {
                ran.add(name);
                return param + name;
            }
        };
    }

    /**
     * Sets PaySum and SumPaid to the same amount, for example 30 for both.
     */
    private static StoreBillPayment payment(String billId, double sum) {
        StoreBillPayment payment = new StoreBillPayment();
        payment.BillID = billId;
        payment.PaySum = sum;
        payment.SumPaid = sum;
        return payment;
    }

    /**
     * Gives the user exactly one privilege id, so the privilege check sees nothing else.
     */
    private static UserVo user(String id, String privilege) {
        UserVo user = new UserVo();
        user.UserID = id;
        user.UserName = "User " + id;
        user.privilegeList = Collections.singletonList(privilege);
        return user;
    }
}
