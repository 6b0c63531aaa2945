/*
 * Daily business report carried directly on the Result subclass rather than in a data field. It
 * holds SumPaid and SumBackPaid totals, a card count, and four lists of inner-class rows: main
 * totals, pay methods, menu types and menuBackCount items. Each row class is non-static, so its
 * instances need an enclosing report, and each has its own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class BusinessDailyRsp extends Result {

    public double SumBackPaid;
    public double SumPaid;
    public int cardCount;
    public List<MainCountData> mainCount;
    public List<PayMethodsData> payMethods;
    public List<MenuCountData> memuCount;  // 注意，这个是拼写错误。
    public List<MenuBackCountData> menuBackCount;

    /**
     * Prints the first six fields only; menuBackCount does not appear in this string.
     */
    @Override
    public String toString() {
        return "BusinessDailyRsp{" +
                "SumBackPaid=" + SumBackPaid +
                ", SumPaid=" + SumPaid +
                ", cardCount=" + cardCount +
                ", mainCount=" + mainCount +
                ", payMethods=" + payMethods +
                ", memuCount=" + memuCount +
                '}';
    }

    /**
     * Main totals row. billIDs and PeopleCount are ints, while menuIds and the money fields are
     * doubles, so menuIds can hold fractions.
     */
    public class MainCountData {
        public int billIDs;
        public double menuIds;
        public double SumForDiscount;
        public double givePrice;
        public double SumToPay;
        public double sum;
        public int PeopleCount;

        @Override
        public String toString() {
            return "MainCountData{" +
                    "billIDs=" + billIDs +
                    ", menuIds=" + menuIds +
                    ", SumForDiscount=" + SumForDiscount +
                    ", givePrice=" + givePrice +
                    ", SumToPay=" + SumToPay +
                    ", sum=" + sum +
                    ", PeopleCount=" + PeopleCount +
                    '}';
        }
    }

    /**
     * Payment method row giving a SubjectName with its SumPaid and billIdCount.
     */
    public class PayMethodsData {
        public double SumPaid;
        public String SubjectName;
        public int billIdCount;

        @Override
        public String toString() {
            return "PayMethodsData{" +
                    "SumPaid=" + SumPaid +
                    ", SubjectName='" + SubjectName + '\'' +
                    ", billIdCount=" + billIdCount +
                    '}';
        }
    }

    /**
     * Menu type row keyed by MenuTypeID and MenuTypeName, with menuIds and sum held as doubles.
     */
    public class MenuCountData {
        public String MenuTypeID;
        public String MenuTypeName;
        public double menuIds;
        public double sum;

        @Override
        public String toString() {
            return "MenuCountData{" +
                    "MenuTypeID='" + MenuTypeID + '\'' +
                    ", MenuTypeName='" + MenuTypeName + '\'' +
                    ", menuIds=" + menuIds +
                    ", sum=" + sum +
                    '}';
        }
    }

    /**
     * Row with MenuName, a double CancelNum and a sum. Its toString labels it MenuBackCount,
     * without the Data suffix.
     */
    public class MenuBackCountData {
        public String MenuName;
        public double CancelNum;
        public double sum;

        @Override
        public String toString() {
            return "MenuBackCount{" +
                    "MenuName='" + MenuName + '\'' +
                    ", CancelNum=" + CancelNum +
                    ", sum=" + sum +
                    '}';
        }
    }
}
