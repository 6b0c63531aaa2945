deleteStorePromoteActiveRecordByBillId:
DELETE FROM StorePromoteActiveRecord WHERE billId=?;
