// Stands in for the cloud server's chain of stores behind model/http/Api (PosChainController, and the branch
// made in the first start, PosStoreV2Controller/addBranch): a chain is named by its head store's id (the chain
// code a branch gives); each of its stores is kept, in the table of chain stores that CloudStock's transfers
// read too, with its name, type (1 head, 2 branch) and link state (1 on, 0 off), and the Store rows that
// DeviceManager/deviceInfo answers carry chainId and isChainMainStore.
package com.norrilio.standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.norrilio.standin.cloud.CloudCalls.fail;
import static com.norrilio.standin.cloud.CloudCalls.ok;
import static com.norrilio.standin.cloud.CloudCalls.okPage;
import static com.norrilio.standin.cloud.CloudCalls.text;
import static com.norrilio.standin.cloud.CloudCalls.toInt;

final class CloudChain {

    /** table(0, CHAIN): the chains' stores by store id: chainId, storeId, storeName, storeChainType, state */
    private static final String CHAIN = "StoreChain";
    private static final int HEAD = 1;
    private static final int BRANCH = 2;
    /** serviceProductCode of ValueAddedServiceProductEnum.STORE_CHAIN: serviceUsedCount is the stores bought */
    private static final String STORE_CHAIN = "memberRoam";

    private final CloudCalls mCalls;

    CloudChain(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        // the branch store is made as any bought store is, then joins the chain its code names
        CloudCalls.Handler addBranch = mCalls.handler("PosStoreV2Controller/addBranch");
        mCalls.handle("PosStoreV2Controller/addBranch", (s, p) -> {
            JsonObject head = head(toInt(p.get("chainId")));
            if (head == null) {
                return fail("chain not found");
            }
            JsonObject result = addBranch.call(s, p);
            if (result.get("code").getAsInt() == 1) {
                int branch = result.get("data").getAsInt();
                store(branch).add("businessType", store(id(head)).get("businessType"));
                join(head, branch);
            }
            return result;
        });
        mCalls.handle("PosChainController/storeAddBranchRelation", (s, p) -> {
            JsonObject head = head(toInt(p.get("chainId")));
            int branch = toInt(p.get("branchStoreId"));
            JsonObject owner = mCalls.ownerOf(branch);
            if (head == null || owner == null || chain().containsKey(String.valueOf(branch))) {
                return fail(head == null ? "chain not found" : "store not found or already in a chain");
            }
            String account = text(owner.get(CloudCalls.isEmpty(text(owner.get("mobile"))) ? "email" : "mobile"));
            if (!mCalls.takeCode(account, p.get("verifyCode"))) {
                return fail("verify code error");
            }
            join(head, branch);
            return ok(null);
        });
        mCalls.handle("PosChainController/getInfo", (s, p) -> {
            JsonObject member = chain().get(String.valueOf(s));
            if (member == null) {
                return ok(null);
            }
            List<JsonObject> stores = stores(member.get("chainId").getAsInt());
            JsonObject service = mCalls.table(id(stores.get(0)), "StoreValueAddedServiceConfig").get(STORE_CHAIN);
            JsonObject info = new JsonObject();
            info.add("chainId", member.get("chainId"));
            info.addProperty("buyCount", service == null ? 0 : toInt(text(service.get("serviceUsedCount"))));
            info.addProperty("chainCount", stores.size() - 1);
            return ok(info);
        });
        mCalls.handle("PosChainController/storeListV2", (s, p) -> {
            JsonObject member = chain().get(String.valueOf(s));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject store : member == null ? list : stores(member.get("chainId").getAsInt())) {
                JsonObject item = store.deepCopy();
                if (store(id(store)) != null) {
                    item.add("storeName", store(id(store)).get("storeName"));
                }
                list.add(item);
            }
            return okPage(list, p);
        });
        mCalls.handle("PosChainController/storeEnable", (s, p) -> state(p, 1));
        mCalls.handle("PosChainController/storeDisable", (s, p) -> state(p, 0));
        mCalls.handle("PosChainController/storeDelete", (s, p) -> {
            JsonObject branch = branch(p);
            if (branch == null) {
                return fail("branch store not found");
            }
            leave(id(branch));
            return ok(null);
        });
        // the head passes to one of its branches (storeId the head, toStoreId the branch)
        mCalls.handle("PosChainController/changeMain", (s, p) -> {
            JsonObject head = chain().get(String.valueOf(s));
            JsonObject to = chain().get(p.get("toStoreId"));
            if (head == null || to == null || type(head) != HEAD
                    || !head.get("chainId").equals(to.get("chainId"))) {
                return fail("branch store not found");
            }
            mark(head, BRANCH);
            mark(to, HEAD);
            return ok(null);
        });
        // the head ends its chain: every store leaves it
        mCalls.handle("PosChainController/deleteMain", (s, p) -> {
            JsonObject head = chain().get(String.valueOf(s));
            if (head == null || type(head) != HEAD) {
                return fail("chain not found");
            }
            for (JsonObject store : stores(head.get("chainId").getAsInt())) {
                leave(id(store));
            }
            return ok(null);
        });
    }

    private Map<String, JsonObject> chain() {
        return mCalls.table(0, CHAIN);
    }

    private JsonObject store(int storeId) {
        return mCalls.table(storeId, "Store").get("1");
    }

    private static int id(JsonObject member) {
        return member.get("storeId").getAsInt();
    }

    private static int type(JsonObject member) {
        return toInt(text(member.get("storeChainType")));
    }

    /** The chain's stores, its head first. */
    private List<JsonObject> stores(int chainId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject member : chain().values()) {
            if (member.get("chainId").getAsInt() == chainId) {
                list.add(type(member) == HEAD ? 0 : list.size(), member);
            }
        }
        return list;
    }

    /** The head of the chain of this code, else the store of this id in no chain (to head a new one); null if none. */
    private JsonObject head(int chainId) {
        List<JsonObject> stores = stores(chainId);
        if (!stores.isEmpty()) {
            return stores.get(0);
        }
        if (store(chainId) == null || chain().containsKey(String.valueOf(chainId))) {
            return null;
        }
        JsonObject head = new JsonObject();
        head.addProperty("chainId", chainId);
        head.addProperty("storeId", chainId);
        head.add("storeName", store(chainId).get("storeName"));
        head.addProperty("state", 1);
        return head;
    }

    private void join(JsonObject head, int storeId) {
        if (!chain().containsKey(String.valueOf(id(head)))) {
            chain().put(String.valueOf(id(head)), head);
            mark(head, HEAD);
        }
        JsonObject branch = new JsonObject();
        branch.add("chainId", head.get("chainId"));
        branch.addProperty("storeId", storeId);
        branch.add("storeName", store(storeId).get("storeName"));
        branch.addProperty("state", 1);
        chain().put(String.valueOf(storeId), branch);
        mark(branch, BRANCH);
    }

    /** Sets a store's type in the chain and in its Store row, and tells its devices to read the row again. */
    private void mark(JsonObject member, int type) {
        member.addProperty("storeChainType", type);
        JsonObject store = store(id(member));
        if (store != null) {   // a chain store kept only in the chain table has no Store row here
            store.add("chainId", member.get("chainId"));
            store.addProperty("isChainMainStore", type == HEAD);
        }
        mCalls.queueMessage(id(member), "update_store", "");
    }

    private void leave(int storeId) {
        chain().remove(String.valueOf(storeId));
        JsonObject store = store(storeId);
        if (store != null) {
            store.addProperty("chainId", 0);
            store.addProperty("isChainMainStore", false);
        }
        mCalls.queueMessage(storeId, "update_store", "");
    }

    /** The branch (not the head) that the call names by chainId and storeId, null if none. */
    private JsonObject branch(Map<String, String> p) {
        JsonObject member = chain().get(p.get("storeId"));
        JsonElement chainId = member == null ? null : member.get("chainId");
        return chainId == null || !text(chainId).equals(p.get("chainId"))
                || type(member) == HEAD ? null : member;
    }

    private JsonObject state(Map<String, String> p, int state) {
        JsonObject branch = branch(p);
        if (branch == null) {
            return fail("branch store not found");
        }
        branch.addProperty("state", state);
        return ok(null);
    }
}
