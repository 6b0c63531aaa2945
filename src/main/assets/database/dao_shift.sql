updateStoreShiftIsUploaded:
UPDATE StoreShift SET IsUploaded=1 WHERE ShiftID=? AND IsUploaded=?;

deleteStoreShiftByPrimaryKey:
DELETE FROM StoreShift WHERE ShiftID=?;

getUploadShiftList:
SELECT * FROM StoreShift WHERE IsUploaded<1 ORDER BY onDutyTime;

getStoreShiftOn:
SELECT * FROM StoreShift WHERE IsArchived=0 AND IsDeleted=0 ORDER BY onDutyTime DESC LIMIT 1;
