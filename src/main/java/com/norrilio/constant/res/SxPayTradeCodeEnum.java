/*
 * Maps four-digit trade status codes to labels and decides whether a code counts as a successful
 * payment.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

public enum SxPayTradeCodeEnum {
    PAY_SUCCESS("0000", R.string.success),                  // 支付成功
    PAY_WAIT("2002", R.string.pay_speech_wait),             // 等待支付
    PAY_CLOSE("0005", R.string.pay_speech_cancel);          // 支付关闭

    private String id;
    private int nameResId;

    SxPayTradeCodeEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Calls equals on the constant's own id, so a null argument fails every comparison and yields
     * an empty string.
     */
    public static String getNameById(String id) {
        for (SxPayTradeCodeEnum r : values()) {
            if (r.id.equals(id)) {
                return r.getName();
            }
        }
        return "";
    }

    /**
     * Besides "0000", a code that CheckUtils.isEmpty reports as empty is also treated as success;
     * "2002" and "0005" return false.
     */
    public static boolean isPaySuccess(String code) {
        return CheckUtils.isEmpty(code) || PAY_SUCCESS.getId().equals(code);
    }
}
