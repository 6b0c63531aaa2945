deleteStoreMenuPropertyByMenuId:
DELETE FROM StoreMenuProperty WHERE menuId=?;

getStoreMenuPropertyListByMenuId:
SELECT * FROM StoreMenuProperty WHERE menuId=? ORDER BY sort, id;
