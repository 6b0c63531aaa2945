deleteStoreMenuSetByMenuID:
DELETE FROM StoreMenuSet WHERE MenuID=?;

getMenuSetVoListByMenuID:
SELECT S.MenuID AS ParentMenuID, S.SubMenuID AS MenuID, S.MenuUnit, S.Amount, S.Price,
       M.MenuName, M.ToSpell, M.MenuTypeID, M.MenuPrice1, M.MenuPrice3, M.IsMenuSets, M.IsCustomSets,
       M.isDeleted, M.goodsType, M.menuUnitType,
       MT.MenuTypeName, MT.DepartTypeID, DT.DepartTypeName,
       MT.attributeConfigJson AS MenuTypeAttributeConfigJson
    FROM StoreMenuSet S
    LEFT JOIN StoreMenu M ON M.MenuID=S.SubMenuID
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=M.MenuTypeID
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE S.MenuID=?
    ORDER BY S.rowid;
