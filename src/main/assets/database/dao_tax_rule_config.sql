getTaxRuleConfigList:
SELECT * FROM StoreTaxRuleConfig ORDER BY createTime, id;
