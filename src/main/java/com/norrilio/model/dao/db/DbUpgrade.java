/*
 * Applies schema upgrade statements from a bundled SQL script that DbManager loads. The script is
 * cut on the marker DB_VERSION into blocks of the form "version: statements", and each block is
 * split on semicolons. Blocks whose version lies above oldVersion and at or below newVersion are
 * executed in the order they appear in the file. Problems never propagate to the caller: an empty
 * script, a malformed block or a failing statement is logged and skipped.
 */
package com.norrilio.model.dao.db;

import com.google.common.collect.Lists;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级
 */
public class DbUpgrade {

    /**
     * SQL文件名称
     */
    private static final String UPGRADE_NAME = "database/db_upgrade.sql";

    public static void upgrade(DbManager dbManager, int oldVersion, int newVersion) {
        try {
            String sql = dbManager.getFileSql(UPGRADE_NAME);
            if (CheckUtils.isEmpty(sql)) {
                LogUtils.e("upgrade sql is null return now",true);
                return;
            }

            // Text before the first marker becomes a chunk without a colon, which the length check
            // below drops.
            String[] sqls = sql.split("DB_VERSION");
            if (CheckUtils.isEmpty(sqls)) {
                return;
            }

            List<Upgrade> upgradeList = Lists.newArrayList();
            for (String item : sqls) {
                // Limit 2 splits only at the first colon, so colons inside the SQL stay intact; "
                // 3: ALTER TABLE a ADD b;" gives version " 3" (trimmed to "3") and the SQL after
                // it.
                String[] keyValue = item.split(":", 2);
                if (CheckUtils.isEmpty(keyValue)) {
                    continue;
                }

                if (keyValue.length != 2) {
                    continue;
                }

                String version = keyValue[0].trim();
                String upgradeSql = keyValue[1];

                // 版本号、SQL不能为空
                if (CheckUtils.isOrEmpty(new String[]{version, upgradeSql})) {
                    continue;
                }

                // String.split drops trailing empty pieces, so a block ending in a semicolon
                // yields no empty final statement.
                String[] upgradeSqlList = upgradeSql.split(";");
                if (CheckUtils.isEmpty(upgradeSqlList)) {
                    continue;
                }
                Upgrade upgrade = new Upgrade();
                upgradeList.add(upgrade);
                upgrade.version = ParseUtils.parseInt(version);
                upgrade.sqlList = Arrays.asList(upgradeSqlList);
            }

            if (CheckUtils.isEmpty(upgradeList)) {
                LogUtils.e("upgradeList is null return now",true);
                return;
            }

            LogUtils.d(
                    "upgrade oldVersion:" + oldVersion +
                            "  newVersion:" + upgradeList, true);

            for (Upgrade upgrade : upgradeList) {
                if (CheckUtils.isEmpty(upgrade.sqlList)) {
                    continue;
                }
                // The window is (oldVersion, newVersion]: upgrading from 2 to 4 runs blocks 3 and
                // 4, but not 2 or 5.
                if (upgrade.version <= oldVersion) {
                    continue;
                }
                if (upgrade.version > newVersion) {
                    continue;
                }

                for (String sqlItem : upgrade.sqlList) {
                    // Each statement has its own try, so a failing statement is logged and the
                    // rest of this block and later blocks still run.
                    try {
                        dbManager.execSQL(sqlItem);
                        LogUtils.d("sqlItem:" + sqlItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("error",true,e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("error",true,e);
        }
    }

    private static class Upgrade {
        /**
         * 版本号
         */
        public int version;

        /**
         * SQL列表
         */
        public List<String> sqlList;

        @Override
        public String toString() {
            return "Upgrade{" +
                    "version=" + version +
                    ", sqlList=" + sqlList +
                    '}';
        }
    }
}
