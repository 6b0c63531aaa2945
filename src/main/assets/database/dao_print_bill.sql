getPrintBillVoList:
SELECT * FROM StorePrintBill ORDER BY createTime;

deleteStorePrintBillByPrimaryKey:
DELETE FROM StorePrintBill WHERE printBillId=?;

hasPrintBill:
SELECT printBillId FROM StorePrintBill LIMIT 1;
