deleteStoreMenuCustomSetByMenuID:
DELETE FROM StoreMenuCustomSet WHERE MenuID=?;

getMenuCustomSetVoListByMenuID:
SELECT C.MenuCustomSetID, C.MenuID AS ParentMenuID, C.SubMenuID AS MenuID, C.MenuUnit, C.Amount,
       C.price1 AS MenuPrice1, C.RowID, C.chooseCount,
       M.MenuName, M.ToSpell, M.MenuTypeID, M.MenuPrice3, M.IsMenuSets, M.IsCustomSets, M.isDeleted,
       M.goodsType, M.menuUnitType,
       MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson
    FROM StoreMenuCustomSet C
    LEFT JOIN StoreMenu M ON M.MenuID=C.SubMenuID
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE C.MenuID=?
    ORDER BY C.RowID, C.sorts;
