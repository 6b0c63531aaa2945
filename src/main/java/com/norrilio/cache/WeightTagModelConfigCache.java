/*
 * Keeps a static, lazily built list of weighing-label template configs that holds exactly one
 * entry per LabelWeightTagModelEnum value. getList and getByModelType both go through
 * checkAndUpdate. If the cached list is empty, checkAndUpdate reads the stored configs from the
 * database and merges them with a default for every template type that has no stored row. clear
 * drops the cache, and the next read builds it again.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.LabelLocalPositionEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.constant.res.WeightTagModelBarcodeTypeEnum;
import com.norrilio.constant.res.WeightTagModelUnitTypeEnum;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;

import java.util.List;

/**
 * 称重条模版配置
 */
public class WeightTagModelConfigCache {

    /**
     * The shared cache. Null or empty means the next getList call rebuilds it from the database
     * and defaults.
     */
    private static List<StoreWeightTagModelConfig> mList;

    public static List<StoreWeightTagModelConfig> getList(){
        checkAndUpdate();
        return mList;
    }

    /**
     * Does a linear scan of the rebuilt list and returns the first entry whose modelType equals
     * the argument. Returns null when nothing matches.
     */
    public static StoreWeightTagModelConfig getByModelType(String modelType){
        List<StoreWeightTagModelConfig> list = getList();
        if(CheckUtils.isEmpty(list)){
            return null;
        }
        for(StoreWeightTagModelConfig item : list){
            if(CheckUtils.isEquals(item.modelType, modelType)){
                return item;
            }
        }
        return null;
    }

    /**
     * 清空
     */
    public static void clear(){
        mList = null;
    }

    /**
     * Does nothing if the cache already holds entries. A list that was built but came out empty is
     * rebuilt on every call.
     */
    private static void checkAndUpdate(){
        if (!CheckUtils.isEmpty(mList)){
            return;
        }
        // Stays null if the query throws. The exception is only printed, and the loop below still
        // runs over every enum value.
        List<StoreWeightTagModelConfig> list = null;
        try {
            list = DbUtils.queryList(StoreWeightTagModelConfig.class);
        } catch (MException e) {
            e.printStackTrace();
        }
        List<StoreWeightTagModelConfig> res = Lists.newArrayList();
        // The result follows enum order, not database order. A stored row whose modelType matches
        // no enum value is left out.
        for(LabelWeightTagModelEnum modelTypeEnum : LabelWeightTagModelEnum.values()){
            // Picks the stored row whose modelType field equals this enum's type. Defaults are
            // filled in only when no such row exists.
            StoreWeightTagModelConfig newItem = CommUtils.getItem(list, "modelType", modelTypeEnum.getType());
            if(newItem == null){
                newItem = new StoreWeightTagModelConfig();
                newItem.modelType = modelTypeEnum.getType();
                // These are the defaults for every type: kilogram unit and barcode TYPE_18. The
                // type-specific branches below may override them.
                newItem.unitType = WeightTagModelUnitTypeEnum.KG.getId();
                newItem.barcodeType = WeightTagModelBarcodeTypeEnum.TYPE_18.getId();
                // 接口类型为4的打印机
                PrinterVo printerNormal = PrinterCache.getPrinterByInterfaceType(4);
                // Stores the printer's DepartID as printerId. Left null when no printer with
                // interface type 4 is found.
                newItem.printerId = printerNormal != null ? printerNormal.DepartID : null;
                //固定字段
                List<TagModelFixContent> fixContentList = Lists.newArrayList();
                List<LabelLocalPositionEnum> fcpList = LabelLocalPositionEnum.getList(modelTypeEnum.getType());
                if(!CheckUtils.isEmpty(fcpList)){
                    for(LabelLocalPositionEnum fcp : fcpList){
                        TagModelFixContent fixContent = new TagModelFixContent();
                        fixContentList.add(fixContent);
                        fixContent.position = fcp.getPosition();
                        fixContent.title = fcp.getTitle();
                        fixContent.text = fcp.getText();
                        fixContent.hint = fcp.getHint();
                    }
                }
                // Saved as a JSON array. It is an empty array when the enum lists no fixed
                // positions for this type.
                newItem.fixContentArrayJson = JsonUtils.to(fixContentList);
                // WEIGHT_4030 keeps TYPE_18 and takes its store code from the common config.
                // WEIGHT_4030_2 switches to the jin unit and no barcode.
                if(modelTypeEnum == LabelWeightTagModelEnum.WEIGHT_4030){
                    newItem.barcodeType = WeightTagModelBarcodeTypeEnum.TYPE_18.getId();
                    newItem.barcodeStoreCode = CommonConfigCache.getBarcodeScaleShopCode();

                }else if(modelTypeEnum == LabelWeightTagModelEnum.WEIGHT_4030_2){
                    newItem.unitType = WeightTagModelUnitTypeEnum.JIN.getId();
                    newItem.barcodeType = WeightTagModelBarcodeTypeEnum.TYPE_NULL.getId();
                }
            }
            res.add(newItem);
        }
        // Assigned only after res is complete, so the cache never holds a partly built list.
        mList = res;
    }
}
