deleteStoreUserPrivilegeByUserID:
DELETE FROM StoreUserPrivilege WHERE userID=?;

getStoreUserPrivilegeByUserID:
SELECT * FROM StoreUserPrivilege WHERE userID=?;
