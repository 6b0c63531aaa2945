/*
 * Declares the supplier operations: add, update and delete suppliers, attach and detach supplier
 * menus, and record purchase-in and purchase-back. Each of these takes a single Vo object instead
 * of loose arguments. The @Controller value points at SupplierControllerImpl, and every method may
 * throw MException.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.supplier.PurchaseInVo;
import com.norrilio.controller.entity.supplier.SupplierAddVo;
import com.norrilio.controller.entity.supplier.SupplierDeleteVo;
import com.norrilio.controller.entity.supplier.SupplierMenuAddVo;
import com.norrilio.controller.entity.supplier.SupplierUpdateVo;
import com.norrilio.controller.impl.SupplierControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreStockSupplier;

@Controller(value = SupplierControllerImpl.class)
public interface ISupplierController {

    /**
     * This is the only method here that returns a value, a StoreStockSupplier entity from the dao
     * package.
     */
    StoreStockSupplier addSupplier(SupplierAddVo supplierAddVo) throws MException;
    void addSupplierMenu(SupplierMenuAddVo supplierMenuAddVo) throws MException;
    void deleteSupplier(SupplierDeleteVo supplierDeleteVo) throws MException;
    /**
     * Takes the same SupplierMenuAddVo type that addSupplierMenu takes.
     */
    void deleteSupplierMenu(SupplierMenuAddVo supplierMenuAddVo) throws MException;
    void purchaseBack(PurchaseInVo purchaseInVo) throws MException;
    void purchaseIn(PurchaseInVo purchaseInVo) throws MException;
    void updateSupplier(SupplierUpdateVo supplierUpdateVo) throws MException;
}
