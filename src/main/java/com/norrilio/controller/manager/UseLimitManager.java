/*
 * Blocks the same card id from being used again within a short window. addCardId stamps a card
 * with the current time, and canUseCardId reports false until more than CARD_ID_LIMIT_TIME has
 * passed since that stamp.
 */
package com.norrilio.controller.manager;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 使用限制
 */
public class UseLimitManager {

    private Map<String, Long> mUseLimitMap;

    /**
     * Window of 5000, in the units returned by TimeUtils.nowLong.
     */
    private static final long CARD_ID_LIMIT_TIME = 3000 + 2000;

    private static final UseLimitManager mInstance = new UseLimitManager();

    public static UseLimitManager getInstance() {
        return mInstance;
    }

    private UseLimitManager() {
        mUseLimitMap = new HashMap<>();
    }

    public void addCardId(String cardId) {
        if (CheckUtils.isEmpty(cardId)) {
            return;
        }
        // An existing stamp is kept, so repeated adds inside the window do not extend it.
        Long value = mUseLimitMap.get(cardId);
        if (value == null) {
            long nowLong = TimeUtils.nowLong();
            mUseLimitMap.put(cardId, nowLong);
        }
    }

    public boolean canUseCardId(String cardId) {
        Long oldValue = mUseLimitMap.get(cardId);
        if (oldValue == null) {
            return true;
        } else {
            long newValue = TimeUtils.nowLong();
            // Strictly greater than: a card stamped at 10000 is refused at 15000 and allowed at
            // 15001. The stamp is removed then, so the next addCardId starts a new window.
            if (newValue - oldValue > CARD_ID_LIMIT_TIME) {
                mUseLimitMap.remove(cardId);
                return true;
            }
        }
        return false;
    }
}
