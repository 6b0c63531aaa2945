/*
 * Records deposit orders, pickups and deposit config on the server for the current store, then
 * handles the local side. Each method calls Api first and, if ResultHelper reports failure, throws
 * the MException built from that result before anything local happens. Orders and pickups then
 * build a print voucher and hand printing to a task, while the config save writes the database row
 * and clears DepositConfigCache.
 */
package com.norrilio.controller.impl;

import com.norrilio.cache.DepositConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.IDepositController;
import com.norrilio.controller.entity.deposit.DepositOrderAddVo;
import com.norrilio.controller.entity.deposit.DepositPickupVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreDepositConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintDepositOrderVo;
import com.norrilio.model.service.template.entity.PrintDepositPickupVo;
import com.norrilio.util.XUtils;

public class DepositControllerImpl implements IDepositController {

    @Override
    public void addOrder(DepositOrderAddVo vo) throws MException {
        // 添加到服务器
        Result result = Api.addDepositOrder(StoreCache.getStoreId(), vo);
        if(ResultHelper.isFailed(result)) throw MExceptionBuilder.buildException(result);
        // 构造打印凭证
        PrintDepositOrderVo printBill = PrintTemplateBuilder.buildPrintDepositOrder(vo);
        // A null voucher skips printing only; the server call has already succeeded, and the
        // method still returns normally.
        if(printBill == null) return;
        // 打印凭证
        startPrintOrderAsync(printBill);
    }

    @Override
    public void pickup(DepositPickupVo vo) throws MException {
        // 同步服务器
        Result result = Api.pickupDepositOrder(StoreCache.getStoreId(), vo);
        if(ResultHelper.isFailed(result)) throw MExceptionBuilder.buildException(result);
        // 构造打印凭证
        PrintDepositPickupVo printBill = PrintTemplateBuilder.buildPrintDepositPickup(vo);
        if(printBill == null) return;
        // 打印凭证
        startPrintPickupAsync(printBill);
    }

    @Override
    public void saveConfig(StoreDepositConfig store) throws MException {
        // 同步服务器
        Result result = Api.saveDepositConfig(store);
        // Server first, then local: if the server rejects the config, neither the database nor the
        // cache is touched, and the cache is cleared only after the local write.
        if(ResultHelper.isFailed(result)) throw MExceptionBuilder.buildException(result);
        // 存储本地
        DbUtils.insertOrUpdate(store);
        // 清除缓存
        DepositConfigCache.clear();
    }

    /**
     * printBill is final so the anonymous Runnable can capture it; the template is built and
     * printed inside the task, and an MException from print() is only logged, so it never reaches
     * addOrder's caller.
     */
    private void startPrintOrderAsync(final PrintDepositOrderVo printBill){
        XUtils.task().run(new Runnable() {

            @Override
            public void run() {
                IPrintTemplate print = PrintTemplateFactory.newDepositOrderTemplate(printBill);
                try {
                    print.print();
                } catch (MException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as the order voucher, using the pickup template.
     */
    private void startPrintPickupAsync(final PrintDepositPickupVo printBill){
        XUtils.task().run(new Runnable() {

            @Override
            public void run() {
                IPrintTemplate print = PrintTemplateFactory.newDepositPickupTemplate(printBill);
                try {
                    print.print();
                } catch (MException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
