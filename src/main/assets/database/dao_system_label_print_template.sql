getSystemLabelPrintTemplateListByCategory:
SELECT * FROM SystemLabelPrintTemplate WHERE category=? ORDER BY id;
