/*
 * Grants a store a value-added service in tests: hold writes one service record into the fake
 * cloud under the store's StoreValueAddedServiceConfig key, then calls the controller's list fetch
 * so the app takes it in. Call it before logging in again, since a main menu built earlier does
 * not show the new service.
 */
package com.norrilio.sell;

import com.google.gson.JsonObject;
import com.norrilio.controller.IValueAddedServiceController;
import com.norrilio.testing.TestShop;

/** A value-added service the store holds in the cloud, fetched as the service market screen fetches it. */
final class Services {

    private Services() {
    }

    static void hold(TestShop shop, String serviceProductCode) throws Exception {
        JsonObject service = new JsonObject();
        service.addProperty("serviceProductCode", serviceProductCode);
        service.addProperty("serviceType", "time");
        service.addProperty("serviceTimeout", "2099-12-31 23:59:59");
        shop.cloud.put(shop.storeId, "StoreValueAddedServiceConfig", service);
        TestShop.controller(IValueAddedServiceController.class).getStoreValueAddedServiceList();
    }
}
