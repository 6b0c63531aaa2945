updateStoreViceCashierNum:
UPDATE Store SET viceCashierNum=?2 WHERE storeId=?1;
