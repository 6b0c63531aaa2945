// Stands in for the cloud server's calls behind model/http/Api that the devices' jobs make: a member
// card read on an NFC or card reader is looked up by its card id (PosMemberRoamController/queryByCardId)
// among the members CloudOffice keeps.
package com.norrilio.standin.cloud;

import com.google.gson.JsonObject;

import static com.norrilio.standin.cloud.CloudCalls.isDeleted;
import static com.norrilio.standin.cloud.CloudCalls.isEmpty;
import static com.norrilio.standin.cloud.CloudCalls.ok;
import static com.norrilio.standin.cloud.CloudCalls.text;

/**
 * Registers one handler that scans the shared StoreMember table; a missing or empty cardId always
 * gives data null.
 */
final class CloudDevices {

    private final CloudCalls mCalls;

    CloudDevices(CloudCalls calls) {
        mCalls = calls;
    }

    void setup() {
        // the member of this card, none (data null) when no member has it
        mCalls.handle("PosMemberRoamController/queryByCardId", (s, p) -> {
            for (JsonObject member : mCalls.table(s, "StoreMember").values()) {
                if (!isDeleted(member) && !isEmpty(p.get("cardId")) && p.get("cardId").equals(text(member.get("cardId")))) {
                    return ok(member);
                }
            }
            return ok(null);
        });
    }
}
