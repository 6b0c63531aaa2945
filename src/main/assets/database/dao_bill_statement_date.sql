updateStoreBillStatementDateUploadByPrimaryKey:
UPDATE StoreBillStatementDate SET upload=1 WHERE statementDate=?;

getLastStoreBillStatementDate:
SELECT * FROM StoreBillStatementDate ORDER BY statementDate DESC LIMIT 1;

getStoreBillStatementDateByPrimaryKey:
SELECT * FROM StoreBillStatementDate WHERE statementDate=?;

getCanNotUploadStoreStatementDateList:
SELECT * FROM StoreBillStatementDate WHERE canUpload=0 ORDER BY statementDate;

getStoreBillStatementDateUploadList:
SELECT * FROM StoreBillStatementDate WHERE canUpload=1 AND upload=0 ORDER BY statementDate;

deleteMoreThanStatementDate:
DELETE FROM StoreBillStatementDate WHERE statementDate<? OR statementDate>?;
