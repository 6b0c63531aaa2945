deleteStoreTableBookByPrimaryKey:
DELETE FROM StoreTableBook WHERE BookID=?;

getStoreTableBookByPrimaryKey:
SELECT * FROM StoreTableBook WHERE BookID=?;

getTableBookVoListByTableID:
SELECT * FROM StoreTableBook WHERE TableID=? ORDER BY ArriveTime;

getTableBookVoList:
SELECT * FROM StoreTableBook ORDER BY ArriveTime;
