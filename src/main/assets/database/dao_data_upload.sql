getUploadSystemValueAddedServiceRecordReceiveList:
SELECT * FROM SystemValueAddedServiceRecord WHERE notifyPosFlag=0 ORDER BY createTime;

getUploadGoodsStockBatchRecordList:
SELECT * FROM StoreGoodsStockBatchRecord WHERE upload=0 ORDER BY createTime LIMIT 100;

getUploadMenuCostPriceList:
SELECT * FROM StoreMenu WHERE costPriceUpload<1;

getUploadMenuUnitStockNumberList:
SELECT * FROM StoreMenuUnit WHERE stockNumberUpload<1;

getUploadCountingCardConsumeList:
SELECT * FROM StoreCountingCardConsume LIMIT 100;

getUploadCommissionRecordList:
SELECT * FROM StoreCommissionRecord WHERE upload=0 ORDER BY createTime LIMIT 100;

getUploadPromoteActiveRecordList:
SELECT * FROM StorePromoteActiveRecord ORDER BY createTime LIMIT 100;

getUploadMemberPayRecordList:
SELECT * FROM StoreMemberPayRecord LIMIT 100;

getUploadBillOperateReportList:
SELECT * FROM StoreBillOperateReport ORDER BY operateTime LIMIT 100;

getUploadStockBillReportList:
SELECT * FROM StoreStockBillReport ORDER BY createTime LIMIT 100;

updateSystemValueAddedServiceRecordNotifyPosFlag:
UPDATE SystemValueAddedServiceRecord SET notifyPosFlag=1 WHERE id=?;

updateStoreMenuCostPriceUpload:
UPDATE StoreMenu SET costPriceUpload=1 WHERE MenuID=? AND costPriceUpload=?;

updateStoreMenuUnitStockNumberUpload:
UPDATE StoreMenuUnit SET stockNumberUpload=1 WHERE menuUnitPriceCode=? AND stockNumberUpload=?;

updateStoreQrDishesConfigUpload:
UPDATE StoreQrDishesOrderConfig SET upload=1 WHERE upload=?;

updateStoreTakeoutConfigUpload:
UPDATE StoreTakeoutConfig SET upload=1 WHERE upload=?;
