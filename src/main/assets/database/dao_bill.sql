deleteStoreBillByPrimaryKey:
DELETE FROM StoreBill WHERE BillID=?;

getStoreBillByPrimaryKey:
SELECT * FROM StoreBill WHERE BillID=?;

getStoreBillListByMainBillID:
SELECT * FROM StoreBill WHERE MainBillID=? AND billType<>2 ORDER BY SubTableID, CreateTime;

getStoreBillListByLeftCreateTime:
SELECT * FROM StoreBill WHERE CreateTime<? AND IsArchived=1 AND IsUploaded=1;

getBillVoListByBackSrcBillID:
SELECT * FROM StoreBill WHERE backSrcBillID=? AND IsDeleted=0 ORDER BY CreateTime;

isSubTableIDExistByTableID:
SELECT BillID FROM StoreBill
    WHERE TableID=? AND SubTableID=? AND IsCheckOuting IN (0,1) AND IsDeleted=0 AND billType<>2;

getLastSubTableID:
SELECT IFNULL(MAX(SubTableID),0) FROM StoreBill
    WHERE TableID=? AND IsCheckOuting IN (0,1) AND IsDeleted=0 AND billType<>2;

resetMainBillID:
UPDATE StoreBill SET MainBillID='', IsUploaded=IsUploaded-1 WHERE MainBillID=?;

updateMainBillID:
UPDATE StoreBill SET MainBillID=?, IsUploaded=IsUploaded-1 WHERE BillID=?;

getUnCheckoutStoreBillList:
SELECT * FROM StoreBill
    WHERE IsCheckOuting IN (0,1) AND IsDeleted=0 AND billType<>2
    ORDER BY CreateTime;

getUnCheckoutStoreBillListByTableID:
SELECT * FROM StoreBill
    WHERE TableID=? AND IsCheckOuting IN (0,1) AND IsDeleted=0 AND billType<>2
    ORDER BY SubTableID, CreateTime;

getUnCheckoutTableBillListByTableID:
SELECT BillID, SubTableID, MainBillID, TableID, TableName, TableFullName, CreateTime, PeopleCount
    FROM StoreBill
    WHERE TableID=? AND IsCheckOuting IN (0,1) AND IsDeleted=0 AND billType<>2
    ORDER BY SubTableID, CreateTime;

getHangBillVoList:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=0 AND IsDeleted=0 AND billType=0 AND IFNULL(TableAreaID,'')=''
    ORDER BY CreateTime DESC;

getCheckoutBillVoList:
SELECT * FROM StoreBill
    WHERE IsCheckOuting IN (2,3) AND IsDeleted=0
    ORDER BY CheckOutTime DESC;

getCheckoutBillVoListByBillType:
SELECT * FROM StoreBill
    WHERE IsCheckOuting IN (2,3) AND IsDeleted=0 AND billType=?
    ORDER BY CheckOutTime DESC;

getCheckoutBillVoListByCheckoutTime:
SELECT * FROM StoreBill
    WHERE IsCheckOuting IN (2,3) AND IsDeleted=0 AND CheckOutTime>=? AND CheckOutTime<=?
    ORDER BY CheckOutTime DESC;

getCheckoutBillVoListByBillTypeAndTime:
SELECT * FROM StoreBill
    WHERE IsCheckOuting IN (2,3) AND IsDeleted=0 AND billType=? AND CheckOutTime>=? AND CheckOutTime<=?
    ORDER BY CheckOutTime DESC;

getChangeBackBillVoList:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=2 AND IsDeleted=0 AND billType IN (1,3)
    ORDER BY CheckOutTime DESC;

getChangeBackBillVoListByBillType:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=2 AND IsDeleted=0 AND billType IN (1,3) AND billType=?
    ORDER BY CheckOutTime DESC;

getChangeBackBillVoListByCheckoutTime:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=2 AND IsDeleted=0 AND billType IN (1,3) AND CheckOutTime>=? AND CheckOutTime<=?
    ORDER BY CheckOutTime DESC;

getChangeBackBillVoListByBillTypeAndTime:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=2 AND IsDeleted=0 AND billType IN (1,3) AND billType=? AND CheckOutTime>=? AND CheckOutTime<=?
    ORDER BY CheckOutTime DESC;

getChangeBackSelectBillVoList:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=2 AND IsDeleted=0 AND billType IN (0,3)
    ORDER BY CheckOutTime DESC;

getChangeBackSelectBillVoListLikeSearchText:
SELECT * FROM StoreBill
    WHERE IsCheckOuting=2 AND IsDeleted=0 AND billType IN (0,3)
      AND (BillID LIKE %s OR TableFullName LIKE %s OR MemberName LIKE %s OR MemberCardID LIKE %s)
    ORDER BY CheckOutTime DESC;

queryCheckoutBillVoListLikeBillID:
SELECT * FROM StoreBill
    WHERE IsCheckOuting IN (2,3) AND IsDeleted=0
      AND (BillID LIKE %s OR OriginalID LIKE %s OR ddnBillId LIKE %s OR TableFullName LIKE %s)
    ORDER BY CheckOutTime DESC;

queryWaitingPayBillVoList:
SELECT * FROM StoreBill
    WHERE billType=2 AND IsDeleted=0
    ORDER BY CreateTime DESC;

getWaitingPayBillByOriginalIDAndSumToPay:
SELECT * FROM StoreBill
    WHERE billType=2 AND IsDeleted=0 AND OriginalID=? AND SumToPay=?
    ORDER BY CreateTime DESC;

getWaitingPayBillListByMainBillID:
SELECT * FROM StoreBill
    WHERE billType=2 AND IsDeleted=0 AND MainBillID=?
    ORDER BY CreateTime;

getUnShiftStoreBillList:
SELECT * FROM StoreBill
    WHERE IsArchived=0 AND IsCheckOuting=2 AND IsDeleted=0
    ORDER BY CheckOutTime;

getUnShiftStoreBillFirstTime:
SELECT CreateTime FROM StoreBill
    WHERE IsArchived=0 AND IsDeleted=0
    ORDER BY CreateTime LIMIT 1;

updateUnShiftStoreBillIsArchived:
UPDATE StoreBill SET ShiftID=?, IsArchived=1, IsUploaded=IsUploaded-1
    WHERE IsArchived=0 AND IsCheckOuting=2 AND IsDeleted=0;

getUploadBillDataList:
SELECT * FROM StoreBill WHERE IsUploaded<1 ORDER BY CreateTime LIMIT ?;

getUploadFailStoreBillList:
SELECT * FROM StoreBill
    WHERE IsUploaded<1 AND IFNULL(uploadFailReason,'')<>''
    ORDER BY CreateTime;

updateStoreBillIsUploaded:
UPDATE StoreBill SET IsUploaded=1, uploadFailReason=NULL WHERE BillID=? AND IsUploaded=?;

updateStoreShiftUploadFailReason:
UPDATE StoreBill SET uploadFailReason=? WHERE BillID=?;

hasUnUploadCheckoutBillByCheckoutTimeSection:
SELECT BillID FROM StoreBill
    WHERE IsUploaded<1 AND IsCheckOuting IN (2,3) AND CheckOutTime>=? AND CheckOutTime<=?;
