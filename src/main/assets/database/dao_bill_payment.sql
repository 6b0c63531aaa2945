deleteStoreBillPaymentByBillID:
DELETE FROM StoreBillPayment WHERE BillID=?;

getStoreBillPaymentListByBillID:
SELECT * FROM StoreBillPayment WHERE BillID=? ORDER BY rowid;

getUnShiftStoreBillPaymentList:
SELECT P.* FROM StoreBillPayment P
    JOIN StoreBill B ON B.BillID=P.BillID
    WHERE B.IsArchived=0 AND B.IsCheckOuting=2 AND B.IsDeleted=0 AND B.billType NOT IN (1,3);

getUnShiftBackGoodsStoreBillPaymentList:
SELECT P.* FROM StoreBillPayment P
    JOIN StoreBill B ON B.BillID=P.BillID
    WHERE B.IsArchived=0 AND B.IsCheckOuting=2 AND B.IsDeleted=0 AND B.billType=1;

getUnShiftChangeGoodsStoreBillPaymentList:
SELECT P.* FROM StoreBillPayment P
    JOIN StoreBill B ON B.BillID=P.BillID
    WHERE B.IsArchived=0 AND B.IsCheckOuting=2 AND B.IsDeleted=0 AND B.billType=3;
