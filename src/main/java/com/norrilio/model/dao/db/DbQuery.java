/*
 * Loads named SQL statements from asset files into a static map, so data access code can fetch
 * them by key with getSql. init reads each listed file through the DbManager singleton and splits
 * it into entries on semicolons. Each entry of the form key:sql is stored with the key trimmed.
 * init needs the manager to be initialized first, since reading files uses the context it saved.
 * Before init, getSql returns null for every key.
 */
package com.norrilio.model.dao.db;

import com.norrilio.exception.MException;
import com.norrilio.util.CheckUtils;

import java.util.HashMap;
import java.util.Map;

public class DbQuery {

    /**
     * Files are read in this order. A key that appears in more than one file keeps the statement
     * from the file read last.
     */
    private static final String[] QUERY_NAME = {
            "database/dao_activity_log.sql",           // 用户行为日志
            "database/dao_bill.sql",                   // 账单
            "database/dao_bill_item.sql",              // 账单订单
            "database/dao_bill_payment.sql",           // 账单支付
            "database/dao_bill_statement_date.sql",    // 账单结账日志
            "database/dao_goods_stock_record.sql",
            "database/dao_menu.sql",                   // 菜品
            "database/dao_menu_barcode.sql",           // 菜品条码
            "database/dao_menu_custom_set.sql",        // 菜品自定义套餐
            "database/dao_menu_first_category.sql",    // 菜品一级分类
            "database/dao_menu_second_category.sql",   // 菜品二级分类
            "database/dao_menu_set.sql",               // 经典套餐
            "database/dao_menu_taste_type.sql",        // 菜品口味类型
            "database/dao_menu_unit.sql",              // 计量单位
            "database/dao_print_bill.sql",             // 打印账单
            "database/dao_printer.sql",                // 打印设备
            "database/dao_qr_dishes_order.sql",        // 扫码点单订单
            "database/dao_qr_dishes_order_item.sql",   // 扫码点单订单菜品
            "database/dao_qr_pay_result.sql",          // 扫码点单支付签名
            "database/dao_shift.sql",                  // 交班
            "database/dao_shift_payment.sql",          // 交班支付
            "database/dao_store.sql",                  // 门店信息
            "database/dao_subject.sql",                // 费用科目
            "database/dao_table.sql",                  // 餐桌
            "database/dao_table_area.sql",             // 餐桌区域
            "database/dao_table_book.sql",             // 餐桌预订信息
            "database/dao_takeout_order.sql",          // 外卖信息
            "database/dao_takeout_order_item.sql",
            "database/dao_takeout_order_update.sql",
            "database/dao_user.sql",                   // 用户
            "database/dao_user_privilege.sql",         // 用户权限
            "database/dao_data_upload.sql",            // 数据上传
            "database/dao_value_added_service_record.sql",// 增值服务短信发送
            "database/dao_goods_color.sql",            // 商品颜色
            "database/dao_counting_card_consume.sql",  // 计次卡信息
            "database/dao_data_delete.sql",            // 删除表记录
            "database/dao_promote_active_config.sql",      // 营销规则配置
            "database/dao_promote_active_config_goods.sql",// 营销规则商品配置
            "database/dao_stock_inventory.sql",            // 商品库存批次
            "database/dao_goods_size.sql",            // 尺寸
            "database/dao_menu_property.sql",
            "database/dao_tax_rule_config.sql",
            "database/dao_tax_rule_config_goods.sql",
            "database/dao_promote_active_record.sql",

            "database/dao_stock_bill_report.sql",
            "database/dao_system_label_print_template.sql",
            "database/dao_menu_taste_related.sql",
            "database/dao_bill_yunpos.sql",
    };

    /**
     * Maps trimmed keys to statement text. Only init fills it.
     */
    private static Map<String, String> mQueryMap = new HashMap<>();

    public static void init() {
        synchronized (DbQuery.class) {
            DbManager manager = DbManagerImpl.getInstance();
            // Clearing first makes a repeat init a full reload, dropping keys that are no longer
            // in the files.
            mQueryMap.clear();
            String sqlFile = null;
            for (String name : QUERY_NAME) {
                try {
                    // A file that cannot be read is only logged, and its keys stay absent from the
                    // map.
                    sqlFile = manager.getFileSql(name);
                } catch (MException e) {
                    e.printStackTrace();
                }
                if (!CheckUtils.isEmpty(sqlFile)) {
                    // Semicolons end entries, so a statement may not contain one.
                    String[] sqlArray = sqlFile.split(";");
                    if (!CheckUtils.isEmpty(sqlArray)) {
                        String[] sql;
                        for (String str : sqlArray) {
                            // Splitting on every colon means an entry must hold exactly one. An
                            // entry with none, or a statement containing a colon, splits into some
                            // other count and is skipped without notice.
                            sql = str.split(":");
                            if (!CheckUtils.isEmpty(sql) && sql.length == 2) {
                                // Only the key is trimmed, and the statement keeps its surrounding
                                // whitespace. For example, a newline followed by "billById: select
                                // * from bill where id=?" gives the key billById and the text
                                // after the colon, leading space included.
                                sql[0] = sql[0].trim();
                                mQueryMap.put(sql[0], sql[1]);
                            }
                        }
                    }
                }
            }
        }
    }

    public static String getSql(String key) {
        // Returns null for an unknown key, and for every key before init has run.
        return mQueryMap.get(key);
    }
}
