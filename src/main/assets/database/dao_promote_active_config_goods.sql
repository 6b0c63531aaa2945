deleteStorePromoteActiveConfigGoodsByConfigId:
DELETE FROM StorePromoteActiveConfigGoods WHERE configId=?;

getPromoteActiveItemByConfigIdForGoods:
SELECT G.configId, G.goodsId, M.MenuName AS goodsName
    FROM StorePromoteActiveConfigGoods G
    LEFT JOIN StoreMenu M ON M.MenuID=G.goodsId
    WHERE G.configId=?;

getPromoteActiveItemByConfigIdForCategory:
SELECT G.configId, G.goodsId, MT.MenuTypeName AS goodsName
    FROM StorePromoteActiveConfigGoods G
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=G.goodsId
    WHERE G.configId=?;
