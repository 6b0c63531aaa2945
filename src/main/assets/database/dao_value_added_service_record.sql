getSystemValueAddedServiceRecordUnRead:
SELECT * FROM SystemValueAddedServiceRecord WHERE isRead=0 ORDER BY createTime DESC LIMIT 1;

setSystemValueAddedServiceRecordHasRead:
UPDATE SystemValueAddedServiceRecord SET isRead=1 WHERE id=?;
