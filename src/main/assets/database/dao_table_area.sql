getStoreTableAreaByPrimaryKey:
SELECT * FROM StoreTableArea WHERE TableAreaID=?;

getTableAreaVoList:
SELECT * FROM StoreTableArea ORDER BY TableAreaID;
