/*
 * Implements IPrintKitchenService without a local bill store. Starting a kitchen run, printing all
 * bills and deleting all bills do nothing here. A single bill is printed by delegating to
 * PrintKitchenServiceImpl, and single deletions go to the server through ServerApi.
 */
package com.norrilio.model.service.impl;

import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IPrintKitchenService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.servlet.ServerApi;

public class PrintKitchenServiceImplProxy implements IPrintKitchenService {

    @Override
    public void startPrintKitchen() throws MException {}

    @Override
    public void printPrintBillVoToFront(PrintBillVo printBillVo) throws MException {
        // A new PrintKitchenServiceImpl is made on each call and prints to this device's front
        // printer.
        new PrintKitchenServiceImpl().printPrintBillVoToFront(printBillVo);
    }

    @Override
    public void printAllPrintBillVoListToFront() throws MException {}

    @Override
    public void deletePrintBillVo(String printBillId) throws MException {
        // The delete goes to the server instead of a local DAO; a result that is not a success
        // becomes an MException.
        Result result = ServerApi.deletePrintBill(printBillId);
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    @Override
    public void deleteAllPrintBillVo() throws MException {}

}
