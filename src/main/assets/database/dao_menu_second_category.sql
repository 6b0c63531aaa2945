getMenuSecondCategoryVoByMenuTypeID:
SELECT MT.*, DT.DepartTypeName FROM StoreMenuSecondCategory MT
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.MenuTypeID=?;

getMenuSecondCategoryVoList:
SELECT MT.*, DT.DepartTypeName FROM StoreMenuSecondCategory MT
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    ORDER BY DT.sort, MT.sort, MT.MenuTypeID;

getRetailMenuSecondCategoryVoList:
SELECT MT.*, DT.DepartTypeName FROM StoreMenuSecondCategory MT
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    ORDER BY DT.sort, MT.sort, MT.MenuTypeID;

getRetailWeightGoodsSecondCategoryList:
SELECT MT.*, DT.DepartTypeName FROM StoreMenuSecondCategory MT
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE EXISTS (SELECT 1 FROM StoreMenu M WHERE M.MenuTypeID=MT.MenuTypeID AND M.isDeleted!=1 AND M.plu>0)
    ORDER BY DT.sort, MT.sort, MT.MenuTypeID;

getStoreMenuSecondCategoryListByDepartTypeID:
SELECT MT.*, DT.DepartTypeName FROM StoreMenuSecondCategory MT
    LEFT JOIN StoreMenuFirstCategory DT ON DT.DepartTypeID=MT.DepartTypeID
    WHERE MT.DepartTypeID=?
    ORDER BY MT.sort, MT.MenuTypeID;

updateStoreMenuSecondCategorySort:
UPDATE StoreMenuSecondCategory SET sort=? WHERE MenuTypeID=?;

getStoreMenuSecondCategoryLastSort:
SELECT IFNULL(MAX(sort),0) FROM StoreMenuSecondCategory;
