getStoreUserByPrimaryKey:
SELECT * FROM StoreUser WHERE UserID=?;

getUserVoList:
SELECT U.*, P.name AS positionName FROM StoreUser U
    LEFT JOIN StoreUserPosition P ON P.id=U.positionId
    ORDER BY U.createTime, U.UserID;
