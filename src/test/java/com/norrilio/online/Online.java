package com.norrilio.online;

import com.google.gson.JsonObject;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.testing.TestShop;

/** The cloud's side of the online orders. */
final class Online {

    private Online() {
    }

    /**
     * A value-added service the store's owner opened outside this device: the stand-in keeps it for
     * the store, and its push "update_value_added_service" tells the running program.
     */
    static void openService(TestShop shop, ValueAddedServiceProductEnum product) {
        JsonObject service = new JsonObject();
        service.addProperty("id", 900 + product.ordinal());
        service.addProperty("storeId", shop.storeId);
        service.addProperty("serviceProductCode", product.getCode());
        service.addProperty("serviceType", "time");
        service.addProperty("openTime", "2026-01-01 00:00:00");
        service.addProperty("serviceTimeout", "2030-12-31 23:59:59");
        service.addProperty("serviceUsedCount", -1);
        shop.cloud.put(shop.storeId, "StoreValueAddedServiceConfig", service);
        shop.cloud.push(shop.storeId, "update_value_added_service", "");
    }
}
