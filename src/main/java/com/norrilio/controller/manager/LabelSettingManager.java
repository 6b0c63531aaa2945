/*
 * Builds PriceModelConfigVo objects that describe a label template: its name, size, parsed layout
 * and a list of user-editable fix-content entries merged with the store's saved settings. A
 * modelType prefixed "system" or "store" selects a template fetched by numeric id through the
 * label template controller. Any other modelType, or an id the controller cannot find, falls back
 * to a template bundled in the app assets or described by an enum. Saved per-model settings come
 * from the config controller and default to a fresh config that carries only the modelType. The
 * shop code is derived from the current weight tag model and cached in this singleton until
 * resetShopCode is called.
 */
package com.norrilio.controller.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.WeightTagModelConfigCache;
import com.norrilio.constant.res.LabelLocalTemplateEnum;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.support.labelTemplate.PageElement;
import com.norrilio.support.labelTemplate.PageElementKeyClassEnum;
import com.norrilio.support.labelTemplate.PageElementKeyTypeEnum;
import com.norrilio.support.labelTemplate.PageElementNameEnum;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelSettingManager {

    private static final LabelSettingManager mInstance = new LabelSettingManager();

    public static LabelSettingManager getInstance() {
        return mInstance;
    }

    @Autowired
    private ILabelTemplateController mLabelTemplateController;
    @Autowired
    private IConfigController mConfigController;

    /**
     * Cached shop code. A null or empty value makes getShopCode recompute it from the weight tag
     * config.
     */
    private String mShopCode;

    private LabelSettingManager() {
    }

    /**
     * Always returns a non-null vo for a price, part or takeout label. A null modelType, a
     * modelType without the system/store prefix, or a template id the controller cannot find falls
     * through to the bundled asset template chosen by modelType and labelType.
     */
    public PriceModelConfigVo parseToModelConfig(String modelType,String labelType) {
        LabelPrintTemplate labelPrintTemplate = null;
        if (modelType != null && modelType.startsWith("system")) {
            // replace strips every occurrence of "system", so "system12" becomes the id 12 for the
            // lookup.
            long id = ParseUtils.parseLong(modelType.replace("system", ""));
            labelPrintTemplate = mLabelTemplateController.getSystemLabelPrintTemplate(id);
        } else if (modelType != null && modelType.startsWith("store")) {
            long id = ParseUtils.parseLong(modelType.replace("store", ""));
            labelPrintTemplate = mLabelTemplateController.getStoreLabelPrintTemplate(id);
        }

        PriceModelConfigVo vo;
        if (labelPrintTemplate != null) {
            // The template's stored labelJson is deserialized directly into a Label, while the
            // asset branch goes through LabelTemplateManager.parseToLabel. Here vo.size keeps the
            // template's own size string.
            Label label = JsonUtils.from(labelPrintTemplate.labelJson, Label.class);
            vo = new PriceModelConfigVo();
            vo.modelType = modelType;
            vo.name = labelPrintTemplate.name;
            vo.size = labelPrintTemplate.size;
            vo.w = label.page.w;
            vo.h = label.page.h;
            vo.label = label;

            // A model with no saved config, or whose lookup threw MException, gets a fresh config
            // holding only modelType, so vo.config is never null.
            StorePriceTagModelConfig config = getLocalStorePriceTagModelConfig(modelType);
            if (config == null) {
                config = new StorePriceTagModelConfig();
                config.modelType = modelType;
            }

            // 替换
            vo.fixContentList = parseToTagModelFixContentList(label.page.elementList, config.fixContentArrayJson);
            vo.config = config;

        } else {
            LabelLocalTemplateEnum labelTemplateEnum = LabelLocalTemplateEnum.getByTypeAndLabelTypeWithDefault(modelType, labelType);
            String labelJson = FileUtils.readAssets(MyApp.getInstance(), labelTemplateEnum.getFilePath());
            Label label = LabelTemplateManager.getInstance().parseToLabel(labelJson);
            vo = new PriceModelConfigVo();
            vo.modelType = modelType;
            vo.name = labelTemplateEnum.getName();
            // The size is built from the rounded page dimensions; for example, w 40.4 and h 29.6
            // give "40*30".
            vo.size = String.format("%s*%s", Math.round(label.page.w), Math.round(label.page.h));
            vo.w = label.page.w;
            vo.h = label.page.h;
            vo.label = label;

            StorePriceTagModelConfig config = getLocalStorePriceTagModelConfig(modelType);
            if (config == null) {
                config = new StorePriceTagModelConfig();
                config.modelType = modelType;
            }

            // 替换
            vo.fixContentList = parseToTagModelFixContentList(label.page.elementList, config.fixContentArrayJson);
            vo.config = config;
        }
        return vo;
    }

    /**
     * Weight-label variant in which the vo carries weightConfig instead of config. modelType must
     * be non-null, because startsWith is called on it directly. When the system or store template
     * is found, the result is built the same way as in parseToModelConfig; otherwise the block at
     * the end fills it from LabelWeightTagModelEnum.
     */
    public PriceModelConfigVo parseToWeightLabelTemplateConfig(String modelType) {
        PriceModelConfigVo vo = null;
        if (modelType.startsWith("system")) {
            long id = ParseUtils.parseLong(modelType.replace("system", ""));
            LabelPrintTemplate labelPrintTemplate = mLabelTemplateController.getSystemLabelPrintTemplate(id);
            if (labelPrintTemplate != null) {
                Label label = JsonUtils.from(labelPrintTemplate.labelJson, Label.class);
                vo = new PriceModelConfigVo();
                vo.modelType = modelType;
                vo.name = labelPrintTemplate.name;
                vo.size = labelPrintTemplate.size;
                vo.w = label.page.w;
                vo.h = label.page.h;
                vo.label = label;

                StoreWeightTagModelConfig config = getLocalStoreWeightTagModelConfig(modelType);
                if (config == null) {
                    config = new StoreWeightTagModelConfig();
                    config.modelType = modelType;
                }
                // 替换
                vo.fixContentList = parseToTagModelFixContentList(label.page.elementList, config.fixContentArrayJson);
                vo.weightConfig = config;
            }

        } else if (modelType.startsWith("store")) {
            long id = ParseUtils.parseLong(modelType.replace("store", ""));
            LabelPrintTemplate labelPrintTemplate = mLabelTemplateController.getStoreLabelPrintTemplate(id);
            if (labelPrintTemplate != null) {
                Label label = JsonUtils.from(labelPrintTemplate.labelJson, Label.class);
                vo = new PriceModelConfigVo();
                vo.modelType = modelType;
                vo.name = labelPrintTemplate.name;
                vo.size = labelPrintTemplate.size;
                vo.w = label.page.w;
                vo.h = label.page.h;
                vo.label = label;

                StoreWeightTagModelConfig config = getLocalStoreWeightTagModelConfig(modelType);
                if (config == null) {
                    config = new StoreWeightTagModelConfig();
                    config.modelType = modelType;
                }
                // 替换
                vo.fixContentList = parseToTagModelFixContentList(label.page.elementList, config.fixContentArrayJson);
                vo.weightConfig = config;
            }
        }

        // Fallback for non-prefixed types or missing templates. vo.label stays unset, the size and
        // dimensions come from the enum, and vo.modelType is taken from the enum's type rather
        // than from the argument.
        if (vo == null) {
            vo = new PriceModelConfigVo();

            // This branch reads the saved config from WeightTagModelConfigCache, not from the
            // config controller used by the branches above.
            StoreWeightTagModelConfig config = WeightTagModelConfigCache.getByModelType(modelType);
            if (config == null) {
                config = new StoreWeightTagModelConfig();
                config.modelType = modelType;
            }
            LabelWeightTagModelEnum weightTagModelEnum = LabelWeightTagModelEnum.get(modelType);
            vo.modelType = weightTagModelEnum.getType();
            vo.name = weightTagModelEnum.getName();
            vo.size = String.format("%s*%s", weightTagModelEnum.getPagerWidth(), weightTagModelEnum.getPagerHeight());
            vo.w = weightTagModelEnum.getPagerWidth();
            vo.h = weightTagModelEnum.getPagerHeight();
            vo.weightConfig = config;

            // The saved fix-content JSON is used as is, with no merge against page elements,
            // because this branch parses no Label.
            vo.fixContentList = JsonUtils.fromType(config.fixContentArrayJson, new TypeToken<List<TagModelFixContent>>(){}.getType());
        }
        return vo;
    }

    /**
     * Returns the cached code once it is set. Otherwise it derives the code from barcodeStoreCode
     * of the weight config for the current weight tag model type, and caches it.
     */
    public String getShopCode() {
        if (!CheckUtils.isEmpty(mShopCode)) {
            return mShopCode;
        }
        PriceModelConfigVo vo = parseToWeightLabelTemplateConfig(CommonConfigCache.weightTagModelType());
        if (vo != null && vo.weightConfig != null) {
            mShopCode = String.valueOf(vo.weightConfig.barcodeStoreCode);
            return mShopCode;
        }

        return null;
    }

    /**
     * Clears the cache and recomputes the code right away, so a new weight tag model or
     * barcodeStoreCode is already reflected when the next caller reads it.
     */
    public void resetShopCode() {
        mShopCode = null;
        getShopCode();
    }

    // 获取标签名
    public String getLabelName(String modelType,String labelType) {
        // The name comes from the system or store template when that template is found and its
        // name is non-empty. Otherwise labelType picks the enum: WEIGHT uses the weight tag enum,
        // PART or TAKEOUT use the local template enum, and any other value uses the price tag
        // enum.
        String name = null;
        if (modelType != null && modelType.startsWith("system")) {
            long id = ParseUtils.parseLong(modelType.replace("system", ""));
            LabelPrintTemplate labelPrintTemplate = mLabelTemplateController.getSystemLabelPrintTemplate(id);
            if (labelPrintTemplate != null) {
                name = labelPrintTemplate.name;
            }
        } else if (modelType != null && modelType.startsWith("store")) {
            long id = ParseUtils.parseLong(modelType.replace("store", ""));
            LabelPrintTemplate labelPrintTemplate = mLabelTemplateController.getStoreLabelPrintTemplate(id);
            if (labelPrintTemplate != null) {
                name = labelPrintTemplate.name;
            }
        }
        if (!CheckUtils.isEmpty(name)) {
            return name;
        } else {
            if (CheckUtils.isEquals(labelType, LabelTypeEnum.WEIGHT.getId())) {
                LabelWeightTagModelEnum modelEnum = LabelWeightTagModelEnum.get(modelType);
                return modelEnum.getName();
            } else if (CheckUtils.isOrEquals(labelType, LabelTypeEnum.PART.getId(), LabelTypeEnum.TAKEOUT.getId())){
                LabelLocalTemplateEnum labelTemplateEnum = LabelLocalTemplateEnum.getByTypeAndLabelTypeWithDefault(modelType, labelType);
                return labelTemplateEnum.getName();
            } else {
                LabelPriceTagModelEnum modelEnum = LabelPriceTagModelEnum.get(modelType);
                return modelEnum.getName();
            }
        }
    }

    /**
     * Returns null when there are no elements. Otherwise the list holds the class entries first,
     * one per keyClass group or one per MENU_PROPERTY element. Then comes one entry per USER text,
     * barcode or QR code element, in page order. Saved entries from json are matched to these by
     * position.
     */
    private List<TagModelFixContent> parseToTagModelFixContentList(List<PageElement> allElements, String json) {
        if (CheckUtils.isEmpty(allElements)) {
            return null;
        }
        List<TagModelFixContent> list = Lists.newArrayList();
        List<TagModelFixContent> selectedList = JsonUtils.fromType(json, new TypeToken<List<TagModelFixContent>>(){}.getType());
        // Saved entries are keyed by position, and when two share a position the later one
        // overwrites the earlier.
        Map<Integer, TagModelFixContent> selectedMap = Maps.newLinkedHashMap();

        Map<String, List<PageElement>> map = Maps.newLinkedHashMap();

        if (!CheckUtils.isEmpty(selectedList)) {
            for (TagModelFixContent content : selectedList) {
                selectedMap.put(content.position, content);
            }
        }

        for (PageElement element : allElements) {
            if (CheckUtils.isEquals(element.keyType, PageElementKeyTypeEnum.RENRERIA.getId())) {
                if (!CheckUtils.isEmpty(element.keyClass)) {
                    // RENRERIA elements are grouped by keyClass. Elements without a keyClass, or
                    // whose keyClass matches no PageElementKeyClassEnum, never produce an entry.
                    List<PageElement> pageElements = map.get(element.keyClass);
                    if (pageElements == null) {
                        pageElements = new ArrayList<>();
                        map.put(element.keyClass, pageElements);
                    }
                    pageElements.add(element);
                }
            }
            // USER text, barcode and QR code elements start with the element's own value as their
            // text. A saved entry at the same position replaces both the text and the visibility.
            if (CheckUtils.isEquals(element.keyType, PageElementKeyTypeEnum.USER.getId())
                    && CheckUtils.isOrEquals(element.name, PageElementNameEnum.TEXT.getId(),
                    PageElementNameEnum.BARCODE.getId(), PageElementNameEnum.QRCODE.getId())) {
                TagModelFixContent content = new TagModelFixContent();
                content.position = element.position;
                content.title = PageElementNameEnum.getNameResById(element.name);
                content.text = element.value;
                content.hint = ResUtils.getString(R.string.input_custom_content);
                list.add(content);

                TagModelFixContent selectedContent = selectedMap.get(element.position);
                if (selectedContent != null) {
                    content.text = selectedContent.text;
                    content.isShow = selectedContent.isShow;
                }
            }
        }

        List<TagModelFixContent> classList = Lists.newArrayList();
        // 对类别字段合并处理
        for (PageElementKeyClassEnum keyClassEnum : PageElementKeyClassEnum.values()) {
            // Iterating over the enum values instead of the map puts the class entries in enum
            // declaration order rather than page order.
            List<PageElement> pageElements = map.get(keyClassEnum.getId());
            if (!CheckUtils.isEmpty(pageElements)) {
                // MENU_PROPERTY keeps one entry per element, each at that element's own position.
                // Every other class collapses all of its elements into a single entry at the
                // enum's fixed position. For class entries only isShow is restored from saved
                // data, never the text.
                if (PageElementKeyClassEnum.MENU_PROPERTY == keyClassEnum) {
                    for (PageElement element : pageElements) {
                        TagModelFixContent content = new TagModelFixContent();
                        content.position = element.position;
                        content.key = keyClassEnum.getId();
                        content.title = keyClassEnum.getName();
                        content.hint = keyClassEnum.getHint();
                        classList.add(content);

                        TagModelFixContent selectedContent = selectedMap.get(content.position);
                        if (selectedContent != null) {
                            content.isShow = selectedContent.isShow;
                        }
                    }
                } else {
                    TagModelFixContent content = new TagModelFixContent();
                    content.position = keyClassEnum.getPosition();
                    content.key = keyClassEnum.getId();
                    content.title = keyClassEnum.getName();
                    content.hint = keyClassEnum.getHint();
                    classList.add(content);

                    TagModelFixContent selectedContent = selectedMap.get(content.position);
                    if (selectedContent != null) {
                        content.isShow = selectedContent.isShow;
                    }
                }

            }
        }
        // Class entries are inserted ahead of the user entries. Example: a USER TEXT element at 3,
        // two RENRERIA elements sharing a non-MENU_PROPERTY keyClass, and a USER QRCODE element at
        // 5 yield [class entry, text@3, qrcode@5].
        list.addAll(0, classList);
        return list;
    }

    /**
     * An MException is printed and swallowed, and the method returns null so callers fall back to
     * a default config. Other exceptions propagate.
     */
    private StorePriceTagModelConfig getLocalStorePriceTagModelConfig(String modelType) {
        StorePriceTagModelConfig config = null;
        try {
            config = mConfigController.getStorePriceTagModelConfigByModelType(modelType);
        } catch (MException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Same handling as the price variant, for weight tag configs.
     */
    private StoreWeightTagModelConfig getLocalStoreWeightTagModelConfig(String modelType) {
        StoreWeightTagModelConfig config = null;
        try {
            config = mConfigController.getStoreWeightTagModelConfigByModelType(modelType);
        } catch (MException e) {
            e.printStackTrace();
        }
        return config;
    }
}
