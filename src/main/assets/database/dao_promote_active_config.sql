getStorePromoteActiveConfigList:
SELECT * FROM StorePromoteActiveConfig ORDER BY createTime DESC;

getStorePromoteActiveConfigListByType:
SELECT * FROM StorePromoteActiveConfig WHERE discountType=? ORDER BY createTime DESC;

getStorePromoteActiveConfigListByTypeIn:
SELECT * FROM StorePromoteActiveConfig WHERE discountType IN (%s) ORDER BY createTime DESC;
