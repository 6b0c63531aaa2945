deleteStoreActivityLogByPrimaryKey:
DELETE FROM StoreActivityLog WHERE logId=?;

deleteStoreActivityLogByLeftCreateTime:
DELETE FROM StoreActivityLog WHERE createTime<?;

getUploadActivityLogList:
SELECT * FROM StoreActivityLog ORDER BY createTime LIMIT 100;
