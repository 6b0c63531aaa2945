deleteStoreMenuBarCodeByMenuID:
DELETE FROM StoreMenuBarCode WHERE menuId=?;

getStoreMenuBarCodeListByMenuID:
SELECT * FROM StoreMenuBarCode WHERE menuId=? ORDER BY id;

getStoreMenuBarCodeByPrimaryKey:
SELECT * FROM StoreMenuBarCode WHERE barCode=? ORDER BY id;

getStoreMenuBarCodeForExist:
SELECT * FROM StoreMenuBarCode WHERE menuId=? AND menuUnitPriceCode=?;
