updateStoreTakeoutOrderUpdateReceiveUploadById:
UPDATE StoreTakeoutOrderUpdate SET receiveUpload=1 WHERE id=?;

getTakeoutOrderUpdateUploadList:
SELECT * FROM StoreTakeoutOrderUpdate WHERE receiveUpload=0 ORDER BY createTime;

getStoreTakeoutOrderUpdateListByOrderId:
SELECT * FROM StoreTakeoutOrderUpdate WHERE orderId=? ORDER BY createTime;

deleteStoreTakeoutUpdateOrderByLeftCreateTime:
DELETE FROM StoreTakeoutOrderUpdate WHERE createTime<?;
