getStoreSubjectByPrimaryKey:
SELECT * FROM StoreSubject WHERE SubjectID=?;

getStoreSubjectBySubjectName:
SELECT * FROM StoreSubject WHERE SubjectName=?;

getStoreSubjectLastSort:
SELECT IFNULL(MAX(sort),0) FROM StoreSubject;

updateStoreSubjectSort:
UPDATE StoreSubject SET sort=? WHERE SubjectID=?;
