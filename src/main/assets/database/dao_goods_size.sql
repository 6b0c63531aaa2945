getStoreGoodsSizeByName:
SELECT * FROM StoreGoodsSize WHERE name=?;
