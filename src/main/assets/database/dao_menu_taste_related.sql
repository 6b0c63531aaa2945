deleteStoreMenuTasteRelatedByMenuId:
DELETE FROM StoreMenuTasteRelated WHERE menuId=?;
