/*
 * Extends StoreBill with the bill's item list and payment list, so one object carries a whole
 * bill. Its toString prints both lists and then StoreBill's own string.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;

import java.util.List;

public class BillData extends StoreBill {
    public List<StoreBillItem> billItemArray;
    public List<StoreBillPayment> billPayMentArray;

    @Override
    public String toString() {
        return "BillData{" +
                "billItemArray=" + billItemArray +
                ", billPayMentArray=" + billPayMentArray +
                "} " + super.toString();
    }
}
