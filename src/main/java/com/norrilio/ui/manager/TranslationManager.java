/*
 * Turns Chinese and English Android string resources stored in assets into side-by-side
 * translation worksheets, and turns filled-in worksheets back into plain resource files. start
 * reads each zh asset and its en partner line by line in parallel. For every string or item line
 * it writes the zh line, the en line and a placeholder, each tagged with a marker. uncode reads
 * worksheets from translationUncode/es, drops the reference lines and strips the trans marker.
 * Both write into the download directory captured at construction, and both have Async variants
 * that run on XUtils.task().
 */
package com.norrilio.ui.manager;

import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.norrilio.MyApp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SdUtils;
import com.norrilio.util.XUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 翻译管理类
 */
public class TranslationManager {

    private static final TranslationManager mInstance = new TranslationManager();

    /**
     * Each map goes from an output file name to the asset path it is read from; the zh and en maps
     * get the same keys, so every zh file has an en partner.
     */
    private Map<String, String> mZhMap;
    private Map<String, String> mEnMap;
    private Map<String, String> mZhArrayMap;
    private Map<String, String> mEnArrayMap;
    private String mSavePath;

    private static final String PREFIX_START = "<string name=";
    private static final String PREFIX_START2 = ">";// 开始标签的结束符
    private static final String PREFIX_END = "</string>";
    private static final String PREFIX_ARRAY_START = "<item>"; // array标签
    private static final String PREFIX_ARRAY_END = "</item>";

    private static final String ENTER = "\n";

    /**
     * uncodeToFile matches these markers with endsWith, so a marker must stay the last text on its
     * line.
     */
    private static final String MARK_ZH = ";zh;";
    private static final String MARK_EN = ";en;";
    private static final String MARK_JP = ";jp;";
    private static final String MARK_TRANS = ";trans;";

    private TranslationManager() {
        mZhMap = Maps.newHashMap();
        mEnMap = Maps.newHashMap();
        mZhArrayMap = Maps.newHashMap();
        mEnArrayMap = Maps.newHashMap();
        // Resolved once, when the eager singleton is built, so MyApp.getInstance() must already
        // return the application at class load; each output path is this value joined directly
        // with the file name.
        mSavePath = SdUtils.getDownloadFilesDir(MyApp.getInstance());
    }

    /**
     * put overwrites the same keys, so repeated calls to start or uncode do not grow the maps.
     */
    private void initMap(Map<String, String> map, String langDir) {
        map.put("strings.xml", langDir + "/strings.xml");
        map.put("strings_country_code.xml", langDir + "/strings_country_code.xml");
        map.put("strings_cube_core.xml", langDir + "/strings_cube_core.xml");
        map.put("strings_cube_ptr.xml", langDir + "/strings_cube_ptr.xml");
        map.put("strings_exception.xml", langDir + "/strings_exception.xml");
        map.put("strings_renreria_printer_error.xml", langDir + "/strings_renreria_printer_error.xml");
        map.put("strings_plugin_dialog.xml", langDir + "/strings_plugin_dialog.xml");
        map.put("strings_plugin_update.xml", langDir + "/strings_plugin_update.xml");
        map.put("strings_print.xml", langDir + "/strings_print.xml");
        map.put("strings_result.xml", langDir + "/strings_result.xml");
        map.put("strings_subject.xml", langDir + "/strings_subject.xml");
    }

    private void initArrayMap(Map<String, String> map, String langDir) {
        map.put("strings_array.xml", langDir + "/strings_array.xml");
    }

    public static TranslationManager getInstance() {
        return mInstance;
    }

    /**
     * Same as start(), but handed to XUtils.task() so the asset reading and file writing run off
     * the calling thread.
     */
    public void startAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    /**
     * 读取assets中的中文和英文资源文件，
     * 生成一份标记了;zh;、;en;和;trans;的待翻译文件。
     */
    public void start() {
        initMap(mZhMap, "translation/zh");
        initMap(mEnMap, "translation/en");

        initArrayMap(mZhArrayMap, "translation/zh");
        initArrayMap(mEnArrayMap, "translation/en");

        startByString();
        startByArray();
    }

    private void startByString() {
        // Lines are paired by index, so the en asset must have at least as many lines as the zh
        // asset, in the same order; an index error is caught below, leaves that output cut short,
        // and the loop moves on to the next file.
        for (String filename : mZhMap.keySet()) {

            String zhAssetFilename = mZhMap.get(filename);
            String enAssetFilename = mEnMap.get(filename);

            List<String> zhList = FileUtils.readAssetsToList(MyApp.getInstance(), zhAssetFilename);
            List<String> enList = FileUtils.readAssetsToList(MyApp.getInstance(), enAssetFilename);
            FileWriter writer = null;
            try {
                File saveFile = FileUtils.createFile(mSavePath + filename, true);
                writer = new FileWriter(saveFile);

                LogUtils.d("translation string file:" + saveFile.getAbsolutePath());

                for (int i = 0; i < zhList.size(); i++) {
                    String zh = zhList.get(i);
                    String en = enList.get(i);
                    if (!TextUtils.isEmpty(zh)) {
                        // For zh <string name="ok">确定</string>, the placeholder keeps everything
                        // up to the first '>' and becomes <string name="ok">输入翻译</string>; it is
                        // written after the ;zh; and ;en; lines, followed by a blank separator.
                        if (zh.trim().startsWith(PREFIX_START)) {
                            // 以string标签开头的语句才做翻译
                            String jp = zh.substring(0, zh.indexOf(PREFIX_START2) + 1) + "输入翻译" + "</string>";
                            writer.write(zh + MARK_ZH + ENTER);
                            writer.write(en + MARK_EN + ENTER);

                            writer.write(jp + MARK_TRANS + ENTER);
                            writer.write(ENTER);
                        } else {
                            // Other non-empty lines are copied once with no marker; empty lines
                            // are skipped.
                            writer.write(zh + ENTER);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing flushes the FileWriter; without it, buffered lines may never reach the
                // file.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same worksheet layout as startByString, but it matches item lines of the array file.
     */
    private void startByArray() {
        for (String filename : mZhArrayMap.keySet()) {

            String zhAssetFilename = mZhArrayMap.get(filename);
            String enAssetFilename = mEnArrayMap.get(filename);

            List<String> zhList = FileUtils.readAssetsToList(MyApp.getInstance(), zhAssetFilename);
            List<String> enList = FileUtils.readAssetsToList(MyApp.getInstance(), enAssetFilename);
            FileWriter writer = null;
            try {
                File saveFile = FileUtils.createFile(mSavePath + filename, true);
                writer = new FileWriter(saveFile);

                LogUtils.d("translation array file:" + saveFile.getAbsolutePath());

                for (int i = 0; i < zhList.size(); i++) {
                    String zh = zhList.get(i);
                    String en = enList.get(i);
                    if (!TextUtils.isEmpty(zh)) {
                        if (zh.trim().startsWith(PREFIX_ARRAY_START)) {
                            // Here the first '>' closes <item> itself, so <item>确定</item> becomes
                            // <item>输入翻译</item>; indentation before <item> is kept because the
                            // untrimmed line is cut.
                            String jp = zh.substring(0, zh.indexOf(PREFIX_START2) + 1) + "输入翻译" + "</item>";
                            writer.write(zh + MARK_ZH + ENTER);
                            writer.write(en + MARK_EN + ENTER);

                            writer.write(jp + MARK_TRANS + ENTER);
                            writer.write(ENTER);
                        } else {
                            writer.write(zh + ENTER);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 去掉翻译文件中的;zh;、;en;标记行和;trans;标记，生成最终的翻译文件
     */
    public void uncodeAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                uncode();
            }
        });
    }

    /**
     * new FileWriter truncates, so each output replaces any worksheet start wrote under the same
     * name in the download directory.
     */
    public void uncode() {
        final Map<String, String> esMap = Maps.newHashMap();
        final Map<String, String> esArrayMap = Maps.newHashMap();

        initMap(esMap, "translationUncode/es");
        initArrayMap(esArrayMap, "translationUncode/es");

        uncodeToFile(esMap);
        uncodeToFile(esArrayMap);
    }

    private void uncodeToFile(Map<String, String> map) {
        for (String filename : map.keySet()) {

            String assetFilename = map.get(filename);

            List<String> list = FileUtils.readAssetsToList(MyApp.getInstance(), assetFilename);
            FileWriter writer = null;
            try {
                File saveFile = FileUtils.createFile(mSavePath + filename, true);
                writer = new FileWriter(saveFile);

                LogUtils.d("translation uncode file:" + saveFile.getAbsolutePath());

                for (int i = 0; i < list.size(); i++) {
                    // Of each worksheet block only the translated line survives: empty lines,
                    // lines equal to a newline, and the ;zh; and ;en; reference lines are dropped.
                    String line = list.get(i);

                    // 跳过中文和英文的参照行
                    if (!CheckUtils.isEmpty(line)
                            && !ENTER.equals(line)
                            && !line.trim().endsWith(MARK_ZH)
                            && !line.trim().endsWith(MARK_EN)) {

                        if (line.trim().endsWith(MARK_TRANS)) {
                            // replace removes every ;trans; in the line, so <string
                            // name="ok">Aceptar</string>;trans; becomes <string
                            // name="ok">Aceptar</string>.
                            line = line.replace(MARK_TRANS, "");
                        }
                        writer.write(line + ENTER);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
