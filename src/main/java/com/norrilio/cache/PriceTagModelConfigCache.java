/*
 * Builds and holds the price tag layout configs, one per LabelPriceTagModelEnum value, merging
 * rows read from the local database with defaults. On first access checkAndUpdate gives each
 * config a printer from PrinterCache. It also rebuilds the config's fixed-content JSON from the
 * position list of that model type, filling blank dates with today and a blank address with the
 * store address. The merged list lives only in the static field, and nothing here writes it back
 * to the database. clear makes the next access rebuild it.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.constant.res.LabelLocalPositionEnum;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 缓存
 */

public class PriceTagModelConfigCache {

    // 缓存
    private static List<StorePriceTagModelConfig> mList;

    /**
     * 获取
     */
    public static List<StorePriceTagModelConfig> getList() {
        checkAndUpdate();
        return mList;
    }

    /**
     * 按标签类型获取
     */
    public static StorePriceTagModelConfig getByModelType(String modelType) {
        // Returns the config whose modelType matches, or the first config when none matches. It
        // returns null only when the list is empty.
        List<StorePriceTagModelConfig> list = getList();
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        for (StorePriceTagModelConfig config : list) {
            if (CheckUtils.isEquals(config.modelType, modelType)) {
                return config;
            }
        }
        return list.get(0);
    }

    /**
     * 清理缓存数据
     */
    public static void clear() {
        mList = null;
    }

    private static void checkAndUpdate() {
        if (mList != null) {
            return;
        }

        // Built in a local list and assigned to mList only at the end, so the field stays null
        // until the whole merge has run.
        List<StorePriceTagModelConfig> list = Lists.newArrayList();
        List<StorePriceTagModelConfig> dbConfigList = null;
        try {
            // 获取本地数据
            dbConfigList = DbUtils.queryList(StorePriceTagModelConfig.class) ;
        } catch (MException e) {
            // A query failure is only printed, and the loop below then runs with a null list.
            e.printStackTrace();
        }
        // 套打基本信息 ，如果在本地数据库中找不到就新增一个
        for (LabelPriceTagModelEnum labelPriceTagModelEnum : LabelPriceTagModelEnum.values()) {
            // Stored configs are matched on modelType, and an enum value with no row gets a fresh
            // config holding just its type.
            StorePriceTagModelConfig config = CommUtils.getItem(dbConfigList, "modelType", labelPriceTagModelEnum.getType());
            if (config == null) {
                config = new StorePriceTagModelConfig();
                config.modelType = labelPriceTagModelEnum.getType();
            }
            list.add(config);
            // 打印机配置
            PrinterVo printerVo = !CheckUtils.isEmpty(config.printerId)
                    ? PrinterCache.getPrinter(config.printerId) : null;
            // 没有就按接口类型获取
            if (printerVo == null) {
                // If printerId is empty or names no known printer, the first printer with
                // interface type 4 is used. printerId is then rewritten to that printer's
                // DepartID, or to null when there is none.
                printerVo = PrinterCache.getPrinterByInterfaceType(4);
            }
            config.printerId = printerVo != null ? printerVo.DepartID : null;

            // 固定内容信息 ,如果在本地数据库中找不到就新建一个
            List<TagModelFixContent> fixContentList = Lists.newArrayList();
            List<TagModelFixContent> dbFixContentList = JsonUtils.fromType(config.fixContentArrayJson, new TypeToken<List<TagModelFixContent>>(){}.getType());
            for (LabelLocalPositionEnum labelLocalPositionEnum : LabelLocalPositionEnum.getList(labelPriceTagModelEnum.getType())) {
                // Stored contents are matched by position, compared as a string.
                TagModelFixContent fixContent = CommUtils.getItem(dbFixContentList, "position", String.valueOf(labelLocalPositionEnum.getPosition()));
                if (fixContent == null) {
                    fixContent = new TagModelFixContent();
                    fixContent.position = labelLocalPositionEnum.getPosition();
                    fixContent.title = labelLocalPositionEnum.getTitle();
                    fixContent.hint = labelLocalPositionEnum.getHint();
                    fixContent.text = labelLocalPositionEnum.getText();
                    // A new entry's text ends up as the first entry of the position's record list,
                    // or empty when that list is empty, so the two checks below can still fill it.
                    if (!CheckUtils.isEmpty(labelLocalPositionEnum.getRecordList())) {
                        fixContent.text = labelLocalPositionEnum.getRecordList().get(0);
                        fixContent.recordList = labelLocalPositionEnum.getRecordList();
                    } else {
                        fixContent.text = "";
                    }
                }
                // 日期，取当天
                if (CheckUtils.isEmpty(fixContent.text)
                        && (CheckUtils.isOrEquals(fixContent.title, new String[] {
                        ResUtils.getString(R.string.tag_model_title_3),
                        ResUtils.getString(R.string.tag_model_title_4)}))) {
                    fixContent.text = TimeUtils.nowDate();
                }
                // 地址，取门店的地址
                if (CheckUtils.isEmpty(fixContent.text) && CheckUtils.isEquals(fixContent.title, ResUtils.getString(R.string.tag_model_title_12))) {
                    fixContent.text = StoreCache.getStoreAddress();
                }
                fixContentList.add(fixContent);
            }
            // 排序
            Collections.sort(fixContentList, new Comparator<TagModelFixContent>() {
                @Override
                public int compare(TagModelFixContent o1, TagModelFixContent o2) {
                    return CheckUtils.compare(o1.position, o2.position);
                }
            });
            config.fixContentArrayJson = JsonUtils.to(fixContentList);
        }

        mList = list;
    }

}
