// Stands in for the cloud server's recycle bin of goods behind model/http/Api (PosMenuController/restoreMenu):
// goods deleted from the store stay on the cloud marked deleted (getRecycleBinMenuList lists them); restored,
// they are the store's goods again and come back with the next goods download.
package com.norrilio.standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.norrilio.standin.cloud.CloudCalls.fail;
import static com.norrilio.standin.cloud.CloudCalls.json;
import static com.norrilio.standin.cloud.CloudCalls.now;
import static com.norrilio.standin.cloud.CloudCalls.ok;
import static com.norrilio.standin.cloud.CloudCalls.text;

final class CloudOnline {

    private final CloudCalls mCalls;

    CloudOnline(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        mCalls.handle("PosMenuController/restoreMenu", (s, p) -> {
            Map<String, JsonObject> menus = mCalls.table(s, "StoreMenu");
            for (JsonElement id : json(p.get("menuIdList")).getAsJsonArray()) {
                JsonObject menu = menus.get(text(id));
                if (menu == null || !CloudCalls.isDeleted(menu)) {
                    return fail("goods not in the recycle bin");
                }
                menu.addProperty("isDeleted", 0);
                menu.addProperty("lastUpdateTime", now());
            }
            return ok(null);
        });
    }
}
