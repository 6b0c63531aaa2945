/*
 * Keeps one stored copy of a bill's item list per employee and bill ID, serialized to JSON in a
 * local table through the DAO. save replaces any earlier copy, getByBillId turns it back into
 * BillItemVo objects, and deleteByBillId drops it. DAO errors that these methods catch are printed
 * and swallowed, so callers see null or nothing rather than an exception.
 */
package com.norrilio.controller.manager;

import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.ILocalBillMenuPrestoreDao;
import com.norrilio.model.dao.entity.LocalBillMenuPrestore;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class BillMenuPrestoreManager {

    @Autowired
    private ILocalBillMenuPrestoreDao mLocalBillMenuPrestoreDao;

    private static final BillMenuPrestoreManager mInstance = new BillMenuPrestoreManager();

    private BillMenuPrestoreManager() {
    }

    public static BillMenuPrestoreManager getInstance() {
        return mInstance;
    }

    /**
     * Returns null both when no row exists and when the DAO throws MException, so callers can't
     * tell the two apart.
     */
    public List<BillItemVo> getByBillId(String employeeId, String billId) {
        try {
            LocalBillMenuPrestore resource = mLocalBillMenuPrestoreDao.getByBillId(employeeId, billId);
            if (resource == null) {
                return null;
            }

            return JsonUtils.fromType(resource.billDetailJson, new TypeToken<List<BillItemVo>>() {
            }.getType());

        } catch (MException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null or empty list returns early and leaves any earlier stored copy in place.
     */
    public void save(String employeeId, String billId, List<BillItemVo> orderList) {
        if (CheckUtils.isEmpty(orderList)) {
            return;
        }

        LocalBillMenuPrestore entity = new LocalBillMenuPrestore();

        entity.prestoreCode = IdUtils.newId();
        entity.employeeId = employeeId;
        entity.billId = billId;
        entity.billDetailJson = JsonUtils.to(orderList);
        entity.createTime = TimeUtils.nowDateTime();

        try {
            // Each insert gets a fresh prestoreCode, so deleting first is what keeps at most one
            // row per employee and bill.
            mLocalBillMenuPrestoreDao.deleteByBillId(employeeId, billId);
            mLocalBillMenuPrestoreDao.insert(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByBillId(String employeeId, String billId) {
        try {
            mLocalBillMenuPrestoreDao.deleteByBillId(employeeId, billId);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
