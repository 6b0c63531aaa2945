updateTableState:
UPDATE StoreTable SET TableState=? WHERE TableID=?;

updateStoreTableBookState:
UPDATE StoreTable SET BookState=? WHERE TableID=?;

resetAllStoreTableTableState:
UPDATE StoreTable SET TableState=0;

getStoreTableByPrimaryKey:
SELECT * FROM StoreTable WHERE TableID=?;

getTableVoList:
SELECT T.*, A.TableAreaName FROM StoreTable T
    LEFT JOIN StoreTableArea A ON A.TableAreaID=T.TableAreaID
    ORDER BY T.TableID;

getStoreTableLastTableId:
SELECT TableID FROM StoreTable ORDER BY CAST(TableID AS INTEGER) DESC, TableID DESC LIMIT 1;

getStoreTableTypeByPrimaryKey:
SELECT * FROM tb_TableType WHERE TableTypeID=?;
