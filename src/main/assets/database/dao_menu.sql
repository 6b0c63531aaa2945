deleteStoreMenuByPrimaryKey:
DELETE FROM StoreMenu WHERE MenuID=?;

getStoreMenuByPrimaryKey:
SELECT * FROM StoreMenu WHERE MenuID=?;

getMenuVoByPrimaryKey:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuID=?;

getMenuVoList:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1
    ORDER BY DT.sort, MT.sort, M.createTime;

getStoreMenuListByMenuTypeID:
SELECT * FROM StoreMenu WHERE MenuTypeID=? AND isDeleted!=1 ORDER BY createTime;

getStoreMenuListNoSet:
SELECT * FROM StoreMenu WHERE isDeleted!=1 AND IsMenuSets=0 AND IsCustomSets=0;

getStoreMenuEmptyToSpellList:
SELECT * FROM StoreMenu WHERE IFNULL(ToSpell,'')='';

updateStoreMenuToSpell:
UPDATE StoreMenu SET ToSpell=? WHERE MenuID=?;

updateStoreMenuSupplierId:
UPDATE StoreMenu SET supplierId=? WHERE MenuID=?;

updateStoreMenuState:
UPDATE StoreMenu SET isDeleted=? WHERE MenuID=?;

updateStoreMenuTaxRateToAll:
UPDATE StoreMenu SET TaxRate=?;

getStoreMenuImageUrlByMenuId:
SELECT imageUrl FROM StoreMenu WHERE MenuID=?;

getMenuSaleLimitNumberUploadList:
SELECT MenuID, saleLimitNumber, saleLimitSwitch, saleLimitUpload FROM StoreMenu WHERE saleLimitUpload<1;

getMenuSalesUploadList:
SELECT MenuID, sales, salesUpload FROM StoreMenu WHERE salesUpload<1;

updateStoreMenuSaleLimitUpload:
UPDATE StoreMenu SET saleLimitUpload=1 WHERE MenuID=? AND saleLimitUpload=?;

updateStoreMenuSalesUpload:
UPDATE StoreMenu SET salesUpload=1 WHERE MenuID=? AND salesUpload=?;

updateStoreMenuSaleLimitNumberAndUpload:
UPDATE StoreMenu SET saleLimitNumber=?1, saleLimitUpload=?2 WHERE MenuID=?4;

getMenuVoListByAll:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1;

getMenuVoListByAllIgnoreDropOffMenu:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted=0;

getMenuVoListByDepartTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.DepartTypeID=? AND M.isDeleted!=1;

getMenuVoListByDepartTypeIDIgnoreDropOffMenu:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.DepartTypeID=? AND M.isDeleted=0;

getMenuVoListByMenuTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuTypeID=? AND M.isDeleted!=1;

getMenuVoListByMenuTypeIDIgnoreDropOffMenu:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuTypeID=? AND M.isDeleted=0;

getPrintMenuVoListByAll:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted=0;

getPrintMenuVoListByDepartTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.DepartTypeID=? AND M.isDeleted=0;

getPrintMenuVoListByMenuTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuTypeID=? AND M.isDeleted=0;

getStockMenuVoListByAll:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0;

getStockMenuVoListByDepartTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.DepartTypeID=? AND M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0;

getStockMenuVoListByMenuTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuTypeID=? AND M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
    ORDER BY M.createTime;

getMenuVoListByAllAndState:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted=?
    ORDER BY DT.sort, MT.sort, M.createTime;

getMenuVoListByDepartTypeIDAndState:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted=? AND MT.DepartTypeID=?
    ORDER BY DT.sort, MT.sort, M.createTime;

getMenuVoListByMenuTypeIDAndState:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuTypeID=? AND M.isDeleted=?
    ORDER BY M.createTime;

getMenuVoListByMenuTypeIDAndIgnoreMenuID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuID NOT IN (%s) AND M.MenuTypeID=? AND M.isDeleted!=1
    ORDER BY M.createTime;

getMenuVoListByMenuTypeIDAndIgnoreMenuIDAndState:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuID NOT IN (%s) AND M.MenuTypeID=? AND M.isDeleted=?
    ORDER BY M.createTime;

getMenuVoListByByMenuIdList:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuID IN (%s) AND M.isDeleted!=1
    ORDER BY DT.sort, MT.sort, M.createTime;

getMenuVoByPrimaryKeyList:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuID IN (%s)
    ORDER BY DT.sort, MT.sort, M.createTime;

getMenuVoListLikeKey:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1
      AND (M.MenuName LIKE %s OR M.ToSpell LIKE %s OR M.articleNumber LIKE %s
           OR EXISTS (SELECT 1 FROM StoreMenuBarCode B WHERE B.menuId=M.MenuID AND B.barCode LIKE %s))
    ORDER BY M.MenuName;

getMenuVoListLikeKeyForClothing:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1
      AND (M.MenuName LIKE %s OR M.ToSpell LIKE %s OR M.articleNumber LIKE %s
           OR EXISTS (SELECT 1 FROM StoreMenuBarCode B WHERE B.menuId=M.MenuID AND B.barCode LIKE %s)
           OR EXISTS (SELECT 1 FROM StoreMenuUnit U WHERE U.MenuID=M.MenuID AND (U.MenuUnit LIKE %s OR U.MenuUnit2 LIKE %s)))
    ORDER BY M.MenuName;

getWeightMenuVoListLikeKey:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1 AND M.plu>0
      AND (M.MenuName LIKE %s OR M.ToSpell LIKE %s OR M.articleNumber LIKE %s
           OR EXISTS (SELECT 1 FROM StoreMenuBarCode B WHERE B.menuId=M.MenuID AND B.barCode LIKE %s))
    ORDER BY M.plu;

getWeightMenuVoListByAll:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1 AND M.plu>0
    ORDER BY M.plu;

getWeightMenuVoListByDepartTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.DepartTypeID=? AND M.isDeleted!=1 AND M.plu>0
    ORDER BY M.plu;

getWeightMenuVoListByMenuTypeID:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.MenuTypeID=? AND M.isDeleted!=1 AND M.plu>0
    ORDER BY M.plu;

getRetailWeightGoodsList:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1 AND M.plu>0
    ORDER BY M.plu;

getWeightGoodsLastPlu:
SELECT IFNULL(MAX(plu),0) FROM StoreMenu;

getWeightGoodsLastBarCode:
SELECT barCode FROM StoreMenuBarCode WHERE length(barCode)=5 ORDER BY barCode DESC LIMIT 1;

getRetailGoodsList:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
    ORDER BY DT.sort, MT.sort, M.createTime;

getRetailGoodsByBarCode:
SELECT M.*, MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson,
       (SELECT INV.avePrice FROM StoreStockInventory INV WHERE INV.itemID=M.MenuID LIMIT 1) AS avePrice,
       BC.barCode AS BarCode, BC.menuUnitPriceCode
    FROM StoreMenuBarCode BC
    JOIN StoreMenu M ON M.MenuID=BC.menuId
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE BC.barCode=?
    ORDER BY M.isDeleted;

getPrintStoreMenuTypeList:
SELECT M.* FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    WHERE M.isDeleted=0 AND (MT.DepartTypeID IN (%s) OR M.MenuTypeID IN (%s))
    ORDER BY MT.sort, M.createTime;

getPrintStoreMenuTypeListInMenuID:
SELECT * FROM StoreMenu WHERE isDeleted=0 AND MenuID IN (%s) ORDER BY createTime;

getStoreMenuCountList:
SELECT M.* FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    WHERE M.isDeleted!=1 AND (MT.DepartTypeID IN (%s) OR M.MenuTypeID IN (%s))
    ORDER BY MT.sort, M.createTime;

getStoreMenuCountListByState:
SELECT M.* FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    WHERE M.isDeleted=? AND (MT.DepartTypeID IN (%s) OR M.MenuTypeID IN (%s))
    ORDER BY MT.sort, M.createTime;

getStoreMenuCountByAll:
SELECT COUNT(*) AS goodsCount FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0;

getStoreMenuCountByDepartTypeID:
SELECT COUNT(*) AS goodsCount FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0 AND MT.DepartTypeID=?;

getStoreMenuCountByMenuTypeId:
SELECT COUNT(*) AS goodsCount FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0 AND M.MenuTypeID=?;

getStoreMenuStockCountByAll:
SELECT IFNULL(SUM(INV.remainAmount),0) AS stockCount,
       IFNULL(SUM(INV.remainAmount*INV.avePrice),0) AS stockAmount
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    JOIN StoreStockInventory INV ON INV.itemID=M.MenuID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
      AND NOT EXISTS (SELECT 1 FROM StoreMenuUnit U WHERE U.MenuID=M.MenuID);

getStoreMenuStockCountByDepartTypeID:
SELECT IFNULL(SUM(INV.remainAmount),0) AS stockCount,
       IFNULL(SUM(INV.remainAmount*INV.avePrice),0) AS stockAmount
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    JOIN StoreStockInventory INV ON INV.itemID=M.MenuID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
      AND NOT EXISTS (SELECT 1 FROM StoreMenuUnit U WHERE U.MenuID=M.MenuID)
      AND MT.DepartTypeID=?;

getStoreMenuStockCountByMenuTypeId:
SELECT IFNULL(SUM(INV.remainAmount),0) AS stockCount,
       IFNULL(SUM(INV.remainAmount*INV.avePrice),0) AS stockAmount
    FROM StoreMenu M
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    JOIN StoreStockInventory INV ON INV.itemID=M.MenuID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
      AND NOT EXISTS (SELECT 1 FROM StoreMenuUnit U WHERE U.MenuID=M.MenuID)
      AND M.MenuTypeID=?;

getStoreMenuUnitStockCountByAll:
SELECT IFNULL(SUM(INV.remainAmount),0) AS stockCount,
       IFNULL(SUM(INV.remainAmount*INV.avePrice),0) AS stockAmount
    FROM StoreMenuUnit U
    JOIN StoreMenu M ON M.MenuID=U.MenuID
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    JOIN StoreStockInventory INV ON INV.itemID=U.menuUnitPriceCode
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0;

getStoreMenuUnitStockCountByDepartTypeID:
SELECT IFNULL(SUM(INV.remainAmount),0) AS stockCount,
       IFNULL(SUM(INV.remainAmount*INV.avePrice),0) AS stockAmount
    FROM StoreMenuUnit U
    JOIN StoreMenu M ON M.MenuID=U.MenuID
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    JOIN StoreStockInventory INV ON INV.itemID=U.menuUnitPriceCode
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
      AND MT.DepartTypeID=?;

getStoreMenuUnitStockCountByMenuTypeId:
SELECT IFNULL(SUM(INV.remainAmount),0) AS stockCount,
       IFNULL(SUM(INV.remainAmount*INV.avePrice),0) AS stockAmount
    FROM StoreMenuUnit U
    JOIN StoreMenu M ON M.MenuID=U.MenuID
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    JOIN StoreStockInventory INV ON INV.itemID=U.menuUnitPriceCode
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
      AND M.MenuTypeID=?;

getMenuStockCountForMenu:
SELECT MenuID FROM StoreMenu WHERE isDeleted!=1 AND IsMenuSets=0 AND IsCustomSets=0;

getMenuStockCountForMenuUnit:
SELECT U.menuUnitPriceCode FROM StoreMenuUnit U
    JOIN StoreMenu M ON M.MenuID=U.MenuID
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0;

getMenuStockCountForMenuSingle:
SELECT M.MenuID FROM StoreMenu M
    WHERE M.isDeleted!=1 AND M.IsMenuSets=0 AND M.IsCustomSets=0
      AND NOT EXISTS (SELECT 1 FROM StoreMenuUnit U WHERE U.MenuID=M.MenuID);
