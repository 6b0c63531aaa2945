deleteStoreBillItemByBillID:
DELETE FROM StoreBillItem WHERE BillID=?;

getStoreBillItemByPrimaryKey:
SELECT * FROM StoreBillItem WHERE BillItemID=?;

getChildStoreBillItemListByMenuSetItemID:
SELECT * FROM StoreBillItem WHERE MenuSetItemID=? AND MenuSetType=2 ORDER BY CreateTime, rowid;

getStoreBillItemListByBillID:
SELECT * FROM StoreBillItem WHERE BillID=? ORDER BY CreateTime, rowid;

getBillItemVoListByBillID:
SELECT I.*, M.picSmallUrl, M.imageUrl, M.articleNumber, M.menuUnitType,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson
    FROM StoreBillItem I
    LEFT JOIN StoreMenu M ON M.MenuID=I.MenuID
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=I.MenuTypeID
    WHERE I.BillID=?
    ORDER BY I.CreateTime, I.rowid;

getUnShiftStoreBillItemList:
SELECT I.* FROM StoreBillItem I
    JOIN StoreBill B ON B.BillID=I.BillID
    WHERE B.IsArchived=0 AND B.IsCheckOuting=2 AND B.IsDeleted=0 AND B.billType<>1
    ORDER BY I.CreateTime, I.rowid;

getUnShiftBackGoodsStoreBillItemList:
SELECT I.* FROM StoreBillItem I
    JOIN StoreBill B ON B.BillID=I.BillID
    WHERE B.IsArchived=0 AND B.IsCheckOuting=2 AND B.IsDeleted=0 AND B.billType=1
    ORDER BY I.CreateTime, I.rowid;
