getStoreTakeoutOrderItemListByTakeoutOrderId:
SELECT * FROM StoreTakeoutOrderItem WHERE takeoutOrderId=? ORDER BY groupNumber, id;

deleteStoreTakeoutOrderItemByLeftCreateTime:
DELETE FROM StoreTakeoutOrderItem WHERE createTime<?;
