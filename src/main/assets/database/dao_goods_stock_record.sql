updateStoreGoodsStockRecordUpload:
UPDATE StoreGoodsStockRecord SET upload=1 WHERE stockRecordCode=? AND upload=?;

getStoreGoodsStockRecordByDayNumber:
SELECT * FROM StoreGoodsStockRecord WHERE dayNumber=? AND menuId=? ORDER BY createTime DESC;

getStoreGoodsStockRecordUploadList:
SELECT * FROM StoreGoodsStockRecord WHERE upload<1 ORDER BY createTime;

deleteStoreGoodsStockRecordByLeftCreateTime:
DELETE FROM StoreGoodsStockRecord WHERE createTime<? AND upload=1;
