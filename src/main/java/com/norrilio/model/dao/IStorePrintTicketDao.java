/*
 * Declares a read and a delete of StorePrintTicket rows, both keyed by a bill id string.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePrintTicket;
import com.norrilio.model.dao.impl.StorePrintTicketImpl;

import java.util.List;

@Repository(StorePrintTicketImpl.class)
public interface IStorePrintTicketDao {

    List<StorePrintTicket> getByBillId(String billId) throws MException;

    /**
     * Uses the same key as getByBillId.
     */
    void deleteByBillId(String billId) throws MException;
}
