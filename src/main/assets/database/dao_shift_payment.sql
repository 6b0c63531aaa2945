deleteStoreShiftPaymentByShiftID:
DELETE FROM StoreShiftPayment WHERE ShiftID=?;

getStoreShiftPaymentListByShiftID:
SELECT * FROM StoreShiftPayment WHERE ShiftID=? ORDER BY rowid;
