getStoreQrDishesOrderItemListByOrderId:
SELECT * FROM StoreQrDishesOrderItem WHERE orderId=? ORDER BY createTime, rowid;

deleteStoreQrDishesOrderItemByLeftCreateTime:
DELETE FROM StoreQrDishesOrderItem WHERE createTime<?;
