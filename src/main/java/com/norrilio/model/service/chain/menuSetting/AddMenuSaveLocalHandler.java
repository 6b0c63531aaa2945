/*
 * Writes a newly added goods item to the local database: the StoreMenu row first, then each
 * related list (units, stock records, batch records, inventory, properties, barcodes, taste links)
 * as a batch insert. It returns the same param for the next handler.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.service.chain.IHandler;

public class AddMenuSaveLocalHandler implements IHandler<MenuSettingParam> {

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        DbUtils.insert(param.storeMenu);
        DbUtils.insertBatch(param.storeMenuUnitList);
        DbUtils.insertBatch(param.storeGoodsStockRecordList);
        DbUtils.insertBatch(param.storeGoodsStockBatchRecordList);
        // This list holds the server's inventory reply only if AddMenuUploadServerHandler has run
        // on this param first, since that handler overwrites it.
        DbUtils.insertBatch(param.stockInventoryList);
        DbUtils.insertBatch(param.menuPropertyList);
        DbUtils.insertBatch(param.storeMenuBarCodeList);
        DbUtils.insertBatch(param.menuTasteRelatedList);
        return param;
    }

}
