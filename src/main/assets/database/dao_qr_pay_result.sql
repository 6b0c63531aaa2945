hasUnCheckoutQrPayResult:
SELECT id FROM StoreQrPayResult WHERE checkoutState IN (0,1);

getUnCheckoutQrPayResult:
SELECT R.*, B.MainBillID AS mainBillId, B.TableName AS tableName, B.IsCheckOuting
    FROM StoreQrPayResult R
    LEFT JOIN StoreBill B ON B.BillID=R.billId
    WHERE R.checkoutState IN (0,1)
    ORDER BY R.createTime
    LIMIT 1;

getQrPayResultByBillId:
SELECT R.*, B.MainBillID AS mainBillId, B.TableName AS tableName, B.IsCheckOuting, R.amount AS userPay
    FROM StoreQrPayResult R
    LEFT JOIN StoreBill B ON B.BillID=R.billId
    WHERE R.billId=?
    ORDER BY R.createTime DESC;

getStoreQrPayResultReceiveUploadList:
SELECT * FROM StoreQrPayResult WHERE posHandleState=0 ORDER BY createTime;

getStoreQrPayResultListByBillId:
SELECT * FROM StoreQrPayResult WHERE billId=? ORDER BY createTime;

updateStoreQrPayResultPosHandleStateByBillId:
UPDATE StoreQrPayResult SET posHandleState=1 WHERE billId=?;

updateStoreQrPayResultCheckoutStateByBillId:
UPDATE StoreQrPayResult SET checkoutState=2 WHERE billId=?;

deleteStoreQrPayResultByLeftCreateTime:
DELETE FROM StoreQrPayResult WHERE createTime<?;
