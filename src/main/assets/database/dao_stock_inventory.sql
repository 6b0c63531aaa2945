deleteStoreStockInventoryByItemID:
DELETE FROM StoreStockInventory WHERE itemID=?;

getStoreStockInventoryTotalStock:
SELECT IFNULL(SUM(remainAmount),0) AS totalNumber, IFNULL(SUM(remainAmount*avePrice),0) AS totalAmount
    FROM StoreStockInventory;

getStoreStockInventoryByItemID:
SELECT * FROM StoreStockInventory WHERE itemID=? ORDER BY lastUpdateTime DESC;

updateStoreStockInventoryAvePrice:
UPDATE StoreStockInventory SET avePrice=? WHERE itemID=?;
