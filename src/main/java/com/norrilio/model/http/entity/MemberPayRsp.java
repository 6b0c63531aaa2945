/*
 * Member payment response extending Result. Its inner Data holds the balance, real balance,
 * credits, growth value, gift money, subsidy money and real amount after payment. Data is a
 * non-static inner class, so a hand-built instance needs an enclosing MemberPayRsp.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

/**
 * 描述 : 会员消费结果
 */

public class MemberPayRsp extends Result {
    public Data data;

    /**
     * Prints only data, delegating to Data.toString; it shows data=null when unset.
     */
    @Override
    public String toString() {
        return "MemberPayRsp{" +
                "data=" + data +
                '}';
    }

    public class Data {
        public double balance;
        public double realBalance;
        public int myCredits;
        public int myGrowthValue;
        public double giveMoney;
        public double subsidyMoney;
        public double realAmount;

        /**
         * Prints every Data field unquoted in declaration order, with doubles in default form such
         * as 0.0.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "balance=" + balance +
                    ", realBalance=" + realBalance +
                    ", myCredits=" + myCredits +
                    ", myGrowthValue=" + myGrowthValue +
                    ", giveMoney=" + giveMoney +
                    ", subsidyMoney=" + subsidyMoney +
                    ", realAmount=" + realAmount +
                    '}';
        }
    }
}
