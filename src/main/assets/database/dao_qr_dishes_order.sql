getQrDishesOrderCountByState:
SELECT orderId FROM StoreQrDishesOrder WHERE qrDishesState=? AND type IN (0,2);

getQrDishesOrderCountByTableIdAndState:
SELECT orderId FROM StoreQrDishesOrder WHERE tableId=? AND qrDishesState=? AND type IN (0,2);

getStoreQrDishesOrderByPrimaryKey:
SELECT * FROM StoreQrDishesOrder WHERE orderId=?;

getStoreQrDishesOrderByPosBillId:
SELECT * FROM StoreQrDishesOrder WHERE posBillId=? ORDER BY createTime;

getQrDishesOrderVoListByStateArray:
SELECT O.*, T.TableName AS tableFullName FROM StoreQrDishesOrder O
    LEFT JOIN StoreTable T ON T.TableID=O.tableId
    WHERE O.type IN (0,2) AND O.qrDishesState IN (%s)
    ORDER BY O.createTime DESC;

getQrDishesOrderVoListByTableIdAndStateArray:
SELECT O.*, T.TableName AS tableFullName FROM StoreQrDishesOrder O
    LEFT JOIN StoreTable T ON T.TableID=O.tableId
    WHERE O.type IN (0,2) AND O.tableId=? AND O.qrDishesState IN (%s)
    ORDER BY O.createTime DESC;

getUploadQrDishesOrderReceiveList:
SELECT * FROM StoreQrDishesOrder WHERE receiveUpload=1 ORDER BY createTime;

getUploadQrDishesOrderCompleteList:
SELECT * FROM StoreQrDishesOrder WHERE completeUpload<1 ORDER BY createTime;

updateStoreQrDishesOrderCompleteByPosBillId:
UPDATE StoreQrDishesOrder
    SET qrDishesState=5, subjectId=?, completeTime=datetime('now','localtime'), completeUpload=completeUpload-1
    WHERE posBillId=?;

updateStoreQrDishesOrderCancelByPosBillId:
UPDATE StoreQrDishesOrder SET qrDishesState=4, refuseReason=? WHERE posBillId=?;

updateStoreQrDishesOrderReceiveUploadByOrderId:
UPDATE StoreQrDishesOrder SET receiveUpload=2 WHERE orderId=?;

updateStoreQrDishesOrderCompleteUploadByPosBillId:
UPDATE StoreQrDishesOrder SET completeUpload=2 WHERE posBillId=?;

deleteStoreQrDishesOrderByLeftCreateTime:
DELETE FROM StoreQrDishesOrder WHERE createTime<?;
