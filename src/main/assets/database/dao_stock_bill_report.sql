deleteStoreStockBillReportByBillId:
DELETE FROM StoreStockBillReport WHERE billId=?;
