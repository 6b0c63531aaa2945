updateStoreTakeoutOrderReceiveUploadById:
UPDATE StoreTakeoutOrder SET receiveUpload=1 WHERE id=?;

updateUserCancelOrderHasRead:
UPDATE StoreTakeoutOrder SET cancelRead=1 WHERE cancelRead=0;

updateStoreTakeoutOrderCancelPrintById:
UPDATE StoreTakeoutOrder SET cancelPrint=1 WHERE id=?;

hasStoreTakeoutNewOrder:
SELECT id FROM StoreTakeoutOrder WHERE orderFrom=? AND orderStatus=2 AND createTime>?;

hasStoreTakeoutCancelOrder:
SELECT O.id FROM StoreTakeoutOrder O
    WHERE O.orderFrom=? AND O.refundStatus=2 AND O.orderStatus<>9
      AND EXISTS (SELECT 1 FROM StoreTakeoutOrderUpdate U WHERE U.orderId=O.orderId AND U.createTime>?);

hasTakeoutUserCancelOrder:
SELECT O.id FROM StoreTakeoutOrder O
    WHERE O.orderFrom=? AND O.cancelCode=3 AND O.cancelRead=0
      AND EXISTS (SELECT 1 FROM StoreTakeoutOrderUpdate U WHERE U.orderId=O.orderId AND U.createTime>?);

getStoreTakeoutOrderListByOrderStatus:
SELECT * FROM StoreTakeoutOrder WHERE orderStatus=? ORDER BY orderCreateTime;

getStoreTakeoutOrderListForNewOrder:
SELECT * FROM StoreTakeoutOrder WHERE orderStatus=2 AND createTime>? ORDER BY orderCreateTime;

getUserCancelTakeoutOrderPrintList:
SELECT O.* FROM StoreTakeoutOrder O
    WHERE O.cancelCode=3 AND O.cancelPrint=0
      AND EXISTS (SELECT 1 FROM StoreTakeoutOrderUpdate U WHERE U.orderId=O.orderId AND U.createTime>?)
    ORDER BY O.orderCreateTime;

getStoreTakeoutOrderByOrderId:
SELECT * FROM StoreTakeoutOrder WHERE orderId=?;

getTakeoutOrderUploadList:
SELECT * FROM StoreTakeoutOrder WHERE receiveUpload=0 ORDER BY createTime;

getStoreTakeoutOrderCountByOrderStatus:
SELECT id FROM StoreTakeoutOrder WHERE orderStatus=?;

getStoreTakeoutOrderCountByRefundStatus:
SELECT id FROM StoreTakeoutOrder WHERE refundStatus=? AND orderStatus<>9;

getUserCancelTakeoutOrderCountNotRead:
SELECT id FROM StoreTakeoutOrder WHERE cancelCode=3 AND cancelRead=0;

getTakeoutOrderVoListByOrderStatus:
SELECT * FROM StoreTakeoutOrder WHERE orderStatus=? ORDER BY orderCreateTime DESC;

getTakeoutOrderVoListByRefundStatus:
SELECT * FROM StoreTakeoutOrder WHERE refundStatus=? AND orderStatus<>9 ORDER BY orderCreateTime DESC;

getDeliveryTakeoutOrderVoList:
SELECT * FROM StoreTakeoutOrder WHERE orderStatus=6 ORDER BY orderCreateTime DESC;

getGoingTakeoutOrderVoList:
SELECT * FROM StoreTakeoutOrder WHERE orderStatus=4 ORDER BY orderCreateTime DESC;

deleteStoreTakeoutOrderByLeftCreateTime:
DELETE FROM StoreTakeoutOrder WHERE createTime<?;
