getTaxRuleConfigGoodsListByConfigIdForGoods:
SELECT G.configId, G.goodsId, M.MenuName AS goodsName
    FROM StoreTaxRuleConfigGoods G
    LEFT JOIN StoreMenu M ON M.MenuID=G.goodsId
    WHERE G.configId=?;

getTaxRuleConfigGoodsListByConfigIdForCategory:
SELECT G.configId, G.goodsId, MT.MenuTypeName AS goodsName
    FROM StoreTaxRuleConfigGoods G
    LEFT JOIN StoreMenuSecondCategory MT ON MT.MenuTypeID=G.goodsId
    WHERE G.configId=?;
