getMenuTasteTypeVoList:
SELECT * FROM StoreMenuTasteType ORDER BY TasteTypeID;

getMenuTasteTypeVoListByIn:
SELECT * FROM StoreMenuTasteType WHERE TasteTypeID IN (%s) ORDER BY TasteTypeID;

getMenuTasteTypeVoListByMenuId:
SELECT T.* FROM StoreMenuTasteType T
    JOIN StoreMenuTasteRelated R ON R.menuTasteTypeId=T.TasteTypeID
    WHERE R.menuId=?
    ORDER BY T.TasteTypeID;
