/*
 * Checks the database assets against the code that uses them. It scans the main sources for every
 * getSql("key") literal and runs each stored query on the program's own connection, inserts a row
 * into every @DTable entity and reads the table back, and parses every label template and goods
 * tag model the enums list. The query and insert tests run inside a transaction that is never
 * marked successful, so nothing they write stays. Failures are gathered into one list and reported
 * together rather than ending the test at the first one.
 */
package com.norrilio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrilio.MyApp;
import com.norrilio.constant.res.LabelLocalTemplateEnum;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.model.dao.db.DbManagerImpl;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.service.template.entity.PrintGoodsTagModelVo;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The database as MyApp opens it (DbCreator builds the tables from db_table.sql, DbQuery reads the
 * dao_*.sql files) and the tag and label models the label printing reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAssetsTest {

    /**
     * Resolved against the parent of the working directory, so the test expects to run from a
     * directory one level below the one holding src.
     */
    private static final File SOURCES = new File(new File(System.getProperty("user.dir")).getParentFile(), "src/main/java/com/norrilio");

    @Test
    public void everyQueryTheCodeAsksForIsThereAndRuns() throws Exception {
        Set<String> keys = new TreeSet<>();
        // Captures only literal keys written directly inside getSql("..."); a key built at run
        // time is not found.
        Pattern call = Pattern.compile("getSql\\(\"([^\"]+)\"\\)");
        try (Stream<Path> files = Files.walk(SOURCES.toPath())) {
            // The cast to Iterable lets the stream feed a for-each loop while try-with-resources
            // still closes it.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = call.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    keys.add(m.group(1));
                }
            }
        }
        // Requiring more than 250 keys catches a wrong SOURCES path that would otherwise find none
        // and pass.
        assertTrue("keys found: " + keys.size(), keys.size() > 250);

        SQLiteDatabase db = database();
        List<String> failures = new ArrayList<>();
        // No setTransactionSuccessful call follows, so endTransaction rolls back everything the
        // queries changed.
        db.beginTransaction();
        try {
            for (String key : keys) {
                String sql = DbQuery.getSql(key);
                // A key with no SQL, or only whitespace, counts as missing rather than being run.
                if (sql == null || sql.trim().isEmpty()) {
                    failures.add(key + ": missing");
                    continue;
                }
                try {
                    // Placeholders are filled first, because the raw format text is not valid SQL.
                    run(db, fillFormat(sql));
                } catch (Exception e) {
                    failures.add(key + ": " + e.getMessage());
                }
            }
        } finally {
            db.endTransaction(); // nothing that ran stays
        }
        assertTrue(failures.size() + " of " + keys.size() + " queries fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyEntityRowIsStoredAndReadBack() throws Exception {
        File entities = new File(SOURCES, "model/dao/entity");
        int tables = 0;
        List<String> failures = new ArrayList<>();
        DbUtils.beginTransaction();
        try {
            // Each file name such as "StoreBill.java" becomes the class name
            // com.norrilio.model.dao.entity.StoreBill.
            for (String name : entities.list()) {
                Class<?> type = Class.forName("com.norrilio.model.dao.entity." + name.replace(".java", ""));
                // Classes with no @DTable, or with no public field carrying @DField, have no table
                // to test and are skipped without being counted.
                if (type.getAnnotation(DTable.class) == null || java.util.Arrays.stream(type.getFields()).noneMatch(f -> f.isAnnotationPresent(DField.class))) {
                    continue; // (StoreTableType, deprecated, is written by SQL only)
                }
                tables++;
                try {
                    Object row = type.getDeclaredConstructor().newInstance();
                    for (java.lang.reflect.Field field : type.getFields()) {
                        // Every public non-static String field gets the same value, "v" plus the
                        // running table count, so the third table's row holds "v3" in each of
                        // them.
                        if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                            field.set(row, "v" + tables);
                        }
                    }
                    // Only the row count is compared: one more row after the insert means the row
                    // was stored and can be read back through queryList.
                    int before = DbUtils.queryList(type).size();
                    DbUtils.insert(row);
                    assertEquals(before + 1, DbUtils.queryList(type).size());
                } catch (Exception | AssertionError e) {
                    failures.add(type.getSimpleName() + ": " + e);
                }
            }
        } finally {
            DbUtils.endTransaction();
        }
        // More than 80 tables must be checked, which guards against an empty or wrong entity
        // directory.
        assertTrue(tables > 80);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void labelAndTagModelsParse() {
        for (LabelLocalTemplateEnum model : LabelLocalTemplateEnum.values()) {
            assertLabel(model.getFilePath(), model.getPagerWidth(), model.getPagerHeight());
        }
        // One template outside the enum is checked on its own, with a page of 50 by 20.
        assertLabel("model/label/sn_5020.mpxml", 50, 20);

        GoodsTagModelManager tags = GoodsTagModelManager.getInstance();
        // Price tags and weight tags go through the same manager lookup by type and are held to
        // the paper size their enum gives.
        for (LabelPriceTagModelEnum model : LabelPriceTagModelEnum.values()) {
            assertTag(tags.getPrintGoodsTagModelVo(model.getType()), model.getType(), model.getPagerWidth(), model.getPagerHeight());
        }
        for (LabelWeightTagModelEnum model : LabelWeightTagModelEnum.values()) {
            assertTag(tags.getPrintGoodsTagModelVo(model.getType()), model.getType(), model.getPagerWidth(), model.getPagerHeight());
        }
    }

    private static void assertLabel(String path, int width, int height) {
        Label label = LabelTemplateManager.getInstance().parseToLabel(FileUtils.readAssets(MyApp.getInstance(), path));
        assertNotNull(path, label);
        assertNotNull(path, label.page);
        // The parsed page size is a floating value, so it only has to be within 0.5 of the enum's
        // width and height.
        assertEquals(path, width, label.page.w, 0.5);
        assertEquals(path, height, label.page.h, 0.5);
        assertFalse(path, label.page.elementList.isEmpty());
        // Parsing alone is not enough: the label must also turn into a view.
        assertNotNull(path, LabelTemplateManager.getInstance().parseToView(label));
    }

    private static void assertTag(PrintGoodsTagModelVo tag, String type, int width, int height) {
        assertNotNull(type, tag);
        assertEquals(type, width, tag.paperWidth);
        assertEquals(type, height, tag.paperHeight);
        assertFalse(type, tag.itemList.isEmpty());
    }

    /** The program's own connection (DbManagerImpl.getDb), opened through DbCreator by MyApp. */
    private static SQLiteDatabase database() throws Exception {
        // getDb is private, so reflection is the only way to reach the connection the program
        // itself uses.
        Method getDb = DbManagerImpl.class.getDeclaredMethod("getDb");
        getDb.setAccessible(true);
        return (SQLiteDatabase) getDb.invoke(DbManagerImpl.getInstance());
    }

    /** The DAOs fill %s with quoted values, ids lists or '%text%' patterns; '%s' with a bare id. */
    private static String fillFormat(String sql) {
        if (!sql.contains("%s") && !sql.contains("%d")) {
            return sql;
        }
        // "'%s'" is replaced first so a quoted placeholder is not quoted twice, e.g. "id = '%s'"
        // becomes "id = '1'" and "id in (%s)" becomes "id in ('1')"; "%%" is reduced to "%" last,
        // after the placeholders are gone.
        return sql.replace("'%s'", "'1'").replace("%s", "'1'").replace("%d", "1").replace("%%", "%");
    }

    private static void run(SQLiteDatabase db, String sql) {
        // One argument "1" is supplied for each ? outside quotes, as countParameters counts them.
        String[] args = new String[countParameters(sql)];
        java.util.Arrays.fill(args, "1");
        String head = sql.trim().toLowerCase();
        // Queries go through rawQuery and moveToFirst, which makes them actually execute; every
        // other statement goes through execSQL.
        if (head.startsWith("select") || head.startsWith("with")) {
            try (Cursor cursor = db.rawQuery(sql, args)) {
                cursor.moveToFirst();
            }
        } else {
            db.execSQL(sql, args);
        }
    }

    private static int countParameters(String sql) {
        int count = 0;
        boolean quoted = false;
        // Each single quote flips the quoted state, so a ? inside a string literal is not counted;
        // for example "a = '?' and b = ?" counts 1.
        for (char c : sql.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '?' && !quoted) {
                count++;
            }
        }
        return count;
    }
}
