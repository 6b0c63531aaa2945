updateStoreMenuUnitStockNumber:
UPDATE StoreMenuUnit SET stockNumber=?, stockNumberUpload=?, TaxRate=? WHERE menuUnitPriceCode=?;

updateStoreMenuUnitTaxRateToAll:
UPDATE StoreMenuUnit SET TaxRate=?;

deleteStoreMenuUnitByByMenuID:
DELETE FROM StoreMenuUnit WHERE MenuID=?;

getMenuUnitVoListByMenuID:
SELECT MU.*, IFNULL(INV.remainAmount, MU.stockNumber) AS stockNumber, INV.avePrice
    FROM StoreMenuUnit AS MU
    LEFT JOIN StoreStockInventory AS INV ON INV.itemID=MU.menuUnitPriceCode
    WHERE MU.MenuID=?
    ORDER BY MU.unitRate, MU.rowid;

getStoreMenuUnitByMenuUnitPriceCode:
SELECT MU.*, IFNULL(INV.remainAmount, MU.stockNumber) AS stockNumber, INV.avePrice
    FROM StoreMenuUnit AS MU
    LEFT JOIN StoreStockInventory AS INV ON INV.itemID=MU.menuUnitPriceCode
    WHERE MU.menuUnitPriceCode=?;

getStoreMenuUnitByMenuIDAndFirstLargeUnitStock:
SELECT * FROM StoreMenuUnit WHERE MenuID=? AND unitRate>1 AND stockNumber>0 ORDER BY unitRate LIMIT 1;

getStoreMenuUnitCodeByMenuIDAndMenuUnit:
SELECT menuUnitPriceCode FROM StoreMenuUnit WHERE MenuID=? AND MenuUnit=?;
