getMenuFirstCategoryVoList:
SELECT * FROM StoreMenuFirstCategory ORDER BY sort, DepartTypeID;

getMenuFirstCategoryVoByPrimaryKey:
SELECT * FROM StoreMenuFirstCategory WHERE DepartTypeID=?;

updateStoreMenuFirstCategorySort:
UPDATE StoreMenuFirstCategory SET sort=? WHERE DepartTypeID=?;

getStoreMenuFirstCategoryLastSort:
SELECT IFNULL(MAX(sort),0) FROM StoreMenuFirstCategory;
