getGoodsColorList:
SELECT * FROM StoreGoodsColor ORDER BY id;

getStoreGoodsColorByName:
SELECT * FROM StoreGoodsColor WHERE name=?;
