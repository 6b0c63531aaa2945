/*
 * Response code constants checked against Result.code: 1 is success and -1 failure; the others
 * mark an unknown state, unpaid, or credit limits.
 */
package com.norrilio.model.http;

public class ApiConstants {
    /**
     * 云POS
     * */
    public static final int CODE_SUCCESS = 1; //请求成功
    public static final int CODE_FAILED = -1; //请求失败
    public static final int YUN_POS_UNKNOWN_STATE = 2;//未知状态
    public static final int PAY_FAILED = 22009;//未支付
    public static final int CODE_SINGLE_CREDIT_LIMIT = 100101;
    public static final int CODE_TOTAL_CREDIT_LIMIT = 100102;
}
