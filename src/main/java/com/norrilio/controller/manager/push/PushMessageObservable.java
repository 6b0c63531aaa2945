/*
 * Fans out every MessagePush received from the server to a fixed set of handler objects. One eager
 * instance is built when the class is first loaded, and its private constructor registers every
 * handler once, so the set never changes afterwards. Callers such as the HTTP polling thread fetch
 * the shared instance and call notifyObservers once per message. The override marks the observable
 * as changed before delegating, so each call reaches the registered observers without any extra
 * step from the caller. Whether a message concerns a given handler is left to the observer objects
 * themselves.
 */
package com.norrilio.controller.manager.push;

import com.norrilio.controller.manager.push.observer.ExecDbSqlObserver;
import com.norrilio.controller.manager.push.observer.ExecKillRenreriaObserver;
import com.norrilio.controller.manager.push.observer.QueryQrOrderMealObserver;
import com.norrilio.controller.manager.push.observer.QueryQrOrderNewObserver;
import com.norrilio.controller.manager.push.observer.QueryQrPayResultObserver;
import com.norrilio.controller.manager.push.observer.QueryTakeoutConfigObserver;
import com.norrilio.controller.manager.push.observer.QueryTakeoutOrderNewObserver;
import com.norrilio.controller.manager.push.observer.QueryTakeoutOrderUpdateObserver;
import com.norrilio.controller.manager.push.observer.QueryValuedAddedServicePayResultObserver;
import com.norrilio.controller.manager.push.observer.QueryVersionObserver;
import com.norrilio.controller.manager.push.observer.ReportDeviceDbObserver;
import com.norrilio.controller.manager.push.observer.ReportDeviceLogObserver;
import com.norrilio.controller.manager.push.observer.UpdateAdvertObserver;
import com.norrilio.controller.manager.push.observer.UpdateApplianceLabelObserver;
import com.norrilio.controller.manager.push.observer.UpdateApplianceObserver;
import com.norrilio.controller.manager.push.observer.UpdateCashierTaskObserver;
import com.norrilio.controller.manager.push.observer.UpdateCloudPrinterObserver;
import com.norrilio.controller.manager.push.observer.UpdateCommissionMenuConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateCommissionRechargeConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateDeviceObserver;
import com.norrilio.controller.manager.push.observer.UpdateDishesOrderConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateDishesOrderStatusObserver;
import com.norrilio.controller.manager.push.observer.UpdateMealOrderConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateMemberConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateMemberLevelObserver;
import com.norrilio.controller.manager.push.observer.UpdateMemberPrepaidRuleObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuColorObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuFirstCategoryObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuSecondCategoryObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuSetObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuSizeCategoryObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuSizeObserver;
import com.norrilio.controller.manager.push.observer.UpdateMenuTasteObserver;
import com.norrilio.controller.manager.push.observer.UpdateOperationInformationObserver;
import com.norrilio.controller.manager.push.observer.UpdatePrinterObserver;
import com.norrilio.controller.manager.push.observer.UpdatePromoteActiveConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateScreenAdvertImageObserver;
import com.norrilio.controller.manager.push.observer.UpdateStockInventoryObserver;
import com.norrilio.controller.manager.push.observer.UpdateStoreChainPrivilegeObserver;
import com.norrilio.controller.manager.push.observer.UpdateStoreCommonConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateStoreObserver;
import com.norrilio.controller.manager.push.observer.UpdateStorePaymentObserver;
import com.norrilio.controller.manager.push.observer.UpdateStoreUserObserver;
import com.norrilio.controller.manager.push.observer.UpdateSupplierServiceObserver;
import com.norrilio.controller.manager.push.observer.UpdateTaxRateRuleConfigObserver;
import com.norrilio.controller.manager.push.observer.UpdateValueAddedServiceObserver;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.util.observer.Observable;

/**
 * 消息通知订阅
 */
public class PushMessageObservable extends Observable<MessagePush> {

    /**
     * Created during class initialisation, so the first call to getInstance already sees every
     * observer registered. The JVM's class-init locking means concurrent first callers share this
     * one instance rather than each building their own.
     */
    private static final PushMessageObservable mInstance = new PushMessageObservable();

    /**
     * Returns the same object on every call, with no lazy creation or reset. The observer list
     * built in the constructor is therefore the one used for the whole process lifetime.
     */
    public static PushMessageObservable getInstance() {
        return mInstance;
    }

    /**
     * Private so that the static field above is the only instance, which means every addObserver
     * call below runs exactly once.
     */
    private PushMessageObservable() {
        // 添加观察者
        addObserver(new QueryQrOrderNewObserver());
        // Each observer is a plain no-argument instance, so none receives state from this class.
        // No removal happens here, so each handler stays registered for as long as the singleton
        // lives.
        addObserver(new UpdateDishesOrderConfigObserver());
        addObserver(new UpdateDishesOrderStatusObserver());
        addObserver(new QueryQrOrderMealObserver());
        addObserver(new UpdateMealOrderConfigObserver());
        addObserver(new QueryTakeoutConfigObserver());
        addObserver(new QueryTakeoutOrderNewObserver());
        addObserver(new QueryTakeoutOrderUpdateObserver());
        addObserver(new QueryQrPayResultObserver());
        addObserver(new QueryVersionObserver());
        addObserver(new QueryValuedAddedServicePayResultObserver());
        addObserver(new ReportDeviceLogObserver());
        addObserver(new ReportDeviceDbObserver());
        addObserver(new ExecDbSqlObserver());
        addObserver(new ExecKillRenreriaObserver());
        addObserver(new UpdateStockInventoryObserver());
        addObserver(new UpdateCloudPrinterObserver());

        addObserver(new UpdateMenuObserver());
        addObserver(new UpdateMenuFirstCategoryObserver());
        addObserver(new UpdateMenuSecondCategoryObserver());
        addObserver(new UpdateMenuColorObserver());
        addObserver(new UpdateMenuSizeCategoryObserver());
        addObserver(new UpdateMenuSizeObserver());
        addObserver(new UpdateMenuSetObserver());
        addObserver(new UpdateMenuTasteObserver());
        addObserver(new UpdatePrinterObserver());
        addObserver(new UpdateStoreUserObserver());
        addObserver(new UpdateStoreObserver());
        addObserver(new UpdateStorePaymentObserver());
        addObserver(new UpdateStoreCommonConfigObserver());
        addObserver(new UpdateMemberConfigObserver());

        addObserver(new UpdateMemberLevelObserver());
        addObserver(new UpdateMemberPrepaidRuleObserver());
        addObserver(new UpdatePromoteActiveConfigObserver());
        addObserver(new UpdateValueAddedServiceObserver());
        addObserver(new UpdateDeviceObserver());
        addObserver(new UpdateScreenAdvertImageObserver());
        addObserver(new UpdateTaxRateRuleConfigObserver());
        addObserver(new UpdateTaxRateRuleConfigObserver());
        addObserver(new UpdateStoreChainPrivilegeObserver());
        addObserver(new UpdateSupplierServiceObserver());

        addObserver(new UpdateOperationInformationObserver());
        addObserver(new UpdateCashierTaskObserver());
        addObserver(new UpdateAdvertObserver());
        addObserver(new UpdateApplianceObserver());
        addObserver(new UpdateApplianceLabelObserver());
        addObserver(new UpdateCommissionMenuConfigObserver());
        addObserver(new UpdateCommissionRechargeConfigObserver());
    }

    /**
     * Overridden so publishers can pass a MessagePush directly and never have to mark the
     * observable themselves before notifying.
     */
    @Override
    public void notifyObservers(MessagePush item) {
        // Marked on every call, even when the same item is sent twice in a row, so each notify is
        // treated as a fresh change.
        setChanged();
        // Delegates with the item as given. Nothing here checks for null, so a null item is passed
        // straight through to the base class.
        super.notifyObservers(item);
    }

}
