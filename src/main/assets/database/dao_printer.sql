getStorePrinterByPrimaryKey:
SELECT * FROM StorePrinter WHERE DepartID=?;
