getStoreBillYunPosByBillId:
SELECT * FROM StoreBillYunPos WHERE billId=? ORDER BY payTime DESC;

updateStoreBillYunPosState:
UPDATE StoreBillYunPos SET state=? WHERE billId=?;
