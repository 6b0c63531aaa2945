/*
 * Turns goods data into printable label bitmaps at 203 dpi and builds price-label configuration
 * views. A singleton loads one JSON layout for each built-in price and weight label type from
 * assets into a map. The price-tag and weight-barcode parseToBitmap overloads fill in the text or
 * the barcode/image of that layout's items in place. They then pass the layout to the generic
 * parseToBitmap, which draws each item onto a canvas sized from the paper dimensions in
 * millimetres. Because the layouts are shared map entries, each fill pass first clears every
 * item's text and bitmap so nothing from the previous label carries over. parseToPrintBitmap and
 * parseToShowBitmap flatten a rendered label onto white, and getPriceModelConfigVo resolves a
 * model type to its template, saved config and printer.
 */
package com.norrilio.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.PriceTagModelConfigCache;
import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.LabelLocalFixPositionEnum;
import com.norrilio.constant.res.LabelPriceTagModelEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;
import com.norrilio.constant.res.WeightTagModelBarcodeTypeEnum;
import com.norrilio.controller.IConfigController;
import com.norrilio.controller.ILabelTemplateController;
import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.model.http.entity.LabelPrintTemplate;
import com.norrilio.model.service.template.entity.PrintGoodsTagModelItemVo;
import com.norrilio.model.service.template.entity.PrintGoodsTagModelVo;
import com.norrilio.model.service.template.entity.PrintPriceTagModelVo;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.labelTemplate.Label;
import com.norrilio.support.labelTemplate.PageElement;
import com.norrilio.support.labelTemplate.PageElementKeyClassEnum;
import com.norrilio.support.labelTemplate.PageElementKeyTypeEnum;
import com.norrilio.support.labelTemplate.PageElementNameEnum;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.ImageUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;
import java.util.Map;

public class GoodsTagModelManager {
    /**
     * Dots per inch used by every millimetre and point conversion below, so all label coordinates
     * and font sizes are scaled to this one resolution.
     */
    private static final int DEFAULT_DPI = 203;

    /**
     * Filled in by the Autowired mechanism, not by the constructor.
     * getLocalStorePriceTagModelConfig uses it, so that field injection must have happened before
     * any config lookup.
     */
    @Autowired
    private IConfigController mConfigController;

    /**
     * Also injected rather than constructed. getPriceModelConfigVo uses it to fetch system and
     * store templates by id.
     */
    @Autowired
    private ILabelTemplateController mLabelTemplateController;


    /**
     * Keyed by the type string of each LabelPriceTagModelEnum and LabelWeightTagModelEnum value.
     * The weight loop runs second, so a weight type that repeats a price type's string would
     * replace that entry. The values are the mutable layouts that every render call writes into.
     */
    private Map<String,PrintGoodsTagModelVo> mPrintGoodsTagModelMap;

    /**
     * Shared paint for all text items. Its size and fake-bold flag are set again for each item
     * before drawing, so one item's settings never apply to the next.
     */
    private TextPaint mTextPaint;
    /**
     * Paint for lines and rectangles. Its style and stroke width are switched for each shape, and
     * anti-aliasing is never enabled on it.
     */
    private TextPaint mShapePaint;

    /**
     * Created eagerly when the class loads. The constructor reads assets through
     * MyApp.getInstance(), so the application object must already exist the first time this class
     * is touched.
     */
    private static final GoodsTagModelManager mInstance = new GoodsTagModelManager();
    public static GoodsTagModelManager getInstance(){
        return mInstance;
    }

    private GoodsTagModelManager(){
        // Builds the template map once. Each enum value names an asset JSON file, which is parsed
        // into a PrintGoodsTagModelVo and stored under the enum's type string.
        this.mPrintGoodsTagModelMap = Maps.newHashMap();
        MyApp app = MyApp.getInstance();
        this.mTextPaint = new TextPaint();
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setColor(Color.BLACK);
        this.mShapePaint = new TextPaint();
        this.mShapePaint.setColor(Color.BLACK);
        for (LabelPriceTagModelEnum tagModelEnum : LabelPriceTagModelEnum.values()){
            String json = FileUtils.readAssets(app,tagModelEnum.getFilePath());
            mPrintGoodsTagModelMap.put(tagModelEnum.getType(),JsonUtils.from(json,PrintGoodsTagModelVo.class));
        }

        for (LabelWeightTagModelEnum tagModelEnum : LabelWeightTagModelEnum.values()){
            String json = FileUtils.readAssets(app,tagModelEnum.getFilePath());
            mPrintGoodsTagModelMap.put(tagModelEnum.getType(),JsonUtils.from(json,PrintGoodsTagModelVo.class));
        }
    }

    /**
     * Convenience overload that renders on a transparent background. This fits on-screen previews
     * that are later composited by parseToShowBitmap.
     */
    public Bitmap parseToBitmap(PrintPriceTagModelVo printPriceTagModelVo){
        return parseToBitmap(printPriceTagModelVo,false);
    }

    /**
     * Returns the shared layout object itself, not a copy, so changes a caller makes to it affect
     * later renders. It returns null for a type not loaded by the constructor.
     */
    public PrintGoodsTagModelVo getPrintGoodsTagModelVo(String type){
        return mPrintGoodsTagModelMap.get(type);
    }

    /**
     * Fills the shared layout for the label's model type from one goods record, then renders it.
     * The model type must be one loaded by the constructor, because a missing key gives a null
     * layout that is dereferenced right away.
     */
    public Bitmap parseToBitmap(PrintPriceTagModelVo printPriceTagModelVo, boolean isWhiteBackground){
        PrintGoodsTagModelVo printGoodsTagModelVo = mPrintGoodsTagModelMap.get(
                printPriceTagModelVo.modelConfig.modelType);

        // Copied onto the shared layout so the rendered template carries this job's print count
        // and printer settings.
        printGoodsTagModelVo.printNumber = printPriceTagModelVo.printNumber;
        printGoodsTagModelVo.printerConfig = printPriceTagModelVo.printerConfig;

        // User-edited fixed texts arrive as a JSON array and are matched to layout items by
        // position in the fallback branch of the loop below.
        List<TagModelFixContent> fixArray = JsonUtils.fromType(printPriceTagModelVo.modelConfig.fixContentArrayJson,
                new TypeToken<List<TagModelFixContent>>(){}.getType());
        // Some label types also have built-in fixed texts, such as price captions. These are
        // appended to the user's list so the same position lookup finds them.
        List<LabelLocalFixPositionEnum> labelLocalFixPositionEnumList = LabelLocalFixPositionEnum.getList(printPriceTagModelVo.modelConfig.modelType);
        if(!CheckUtils.isEmpty(labelLocalFixPositionEnumList)){
            if(fixArray == null){
                fixArray = Lists.newArrayList();
            }

            for (LabelLocalFixPositionEnum labelLocalFixPositionEnum : labelLocalFixPositionEnumList) {
                // Drops the built-in caption positions that belong to a hidden price or member
                // price. Their layout items then find no fixed content and stay empty, so the
                // caption disappears along with the value.
                if ((!printPriceTagModelVo.modelConfig.isShowPrice &&
                        (
                                (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7050_2_P1)
                                        || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7050_2_P3)
                                        || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_4070_P1)
                                        || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7038_P1)
                                        || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7038_P3)
                                        || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_4090_P1)
                        )
                ) ||
                        (!printPriceTagModelVo.modelConfig.isShowMemberPrice &&
                                (
                                        (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7050_2_P2)
                                                || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7050_2_P4)
                                                || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_4070_P2)
                                                || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7038_P2)
                                                || (labelLocalFixPositionEnum == LabelLocalFixPositionEnum.PRICE_7038_P4)
                                )
                        )
                ) {
                    continue;
                }

                TagModelFixContent item = new TagModelFixContent();
                item.position = labelLocalFixPositionEnum.getPosition();
                item.text = labelLocalFixPositionEnum.getText();
                fixArray.add(item);
            }
        }


        // Each item is matched by key in a fixed order, and the first branch whose flag and key
        // both match wins. An item whose show flag is off falls through to the fixed-content
        // lookup at the end. For example, a goodsName item with isShowMenuName false is filled
        // from fixArray by its position, if an entry exists.
        for (PrintGoodsTagModelItemVo item : printGoodsTagModelVo.itemList){
            LogUtils.d("parseToBitmap item:" + item);
            // Resetting is required because the layout objects are reused across calls. An item
            // that no branch fills stays null and is skipped when drawing.
            item.text = null;
            item.bitmap = null;
            if(printPriceTagModelVo.modelConfig.isShowMenuName && CheckUtils.isEquals(item.key,"goodsName")){
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4030_3.getType(),
                        LabelPriceTagModelEnum.PRICE_4030_4.getType(),
                        LabelPriceTagModelEnum.PRICE_4070.getType(),
                        LabelPriceTagModelEnum.PRICE_7038.getType(),
                        LabelPriceTagModelEnum.PRICE_7050_3.getType())){
                    // These types put a caption elsewhere in the layout, so only the bare name is
                    // printed here.
                    item.text = printPriceTagModelVo.name;
                }else if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4060.getType(),
                        LabelPriceTagModelEnum.PRICE_4060_4.getType(),
                        LabelPriceTagModelEnum.PRICE_4090.getType(),
                        LabelPriceTagModelEnum.PRICE_JEWELRY_3020.getType())){
                    item.text = ResUtils.getString(R.string.goods_name_index2) + printPriceTagModelVo.name;
                }else{
                    // Default form appends the unit in parentheses. For example, name Apple with
                    // unit kg gives "Apple(kg)", and an empty unit gives just "Apple".
                    item.text = CheckUtils.isEmpty(printPriceTagModelVo.unitName) ? printPriceTagModelVo.name : String.format("%s(%s)",printPriceTagModelVo.name,printPriceTagModelVo.unitName);
                }
            }
            else if(printPriceTagModelVo.modelConfig.isShowMenuUnit && CheckUtils.isEquals(item.key,"goodsUnit")){
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_7038.getType(),
                        LabelPriceTagModelEnum.PRICE_4030_4.getType())){
                    item.text = printPriceTagModelVo.unitName;
                }else if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4060_3.getType())){
                    item.text = ResUtils.getString(R.string.type_index2) + printPriceTagModelVo.unitName;
                }else {
                    // An empty unit is passed as "" so the format string never receives null.
                    item.text = ResUtils.getString(R.string.unit_format, CheckUtils.isEmpty(printPriceTagModelVo.unitName) ? "" : printPriceTagModelVo.unitName);
                }
            }
            else if(printPriceTagModelVo.modelConfig.isShowMenuUnit && CheckUtils.isEquals(item.key,"goodsColor")){
                // The colour shown is derived from the unitName field by CommUtils.getMenuColor,
                // not from a separate colour field.
                item.text = ResUtils.getString(R.string.color_index) + CommUtils.getMenuColor(printPriceTagModelVo.unitName);
            }
            else if(printPriceTagModelVo.modelConfig.isShowMenuUnit && CheckUtils.isEquals(item.key,"goodsSize")){
                // The size text is also derived from unitName, and only its caption differs by
                // model type.
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4060_4.getType())){
                    item.text = ResUtils.getString(R.string.type_index2) + CommUtils.getMenuSize(printPriceTagModelVo.unitName);
                }else if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4090.getType())){
                    item.text = ResUtils.getString(R.string.model) + CommUtils.getMenuSize(printPriceTagModelVo.unitName);
                }else{
                    item.text = ResUtils.getString(R.string.size_index) + CommUtils.getMenuSize(printPriceTagModelVo.unitName);
                }
            }
            else if(printPriceTagModelVo.modelConfig.isShowPrice && CheckUtils.isEquals(item.key,"goodsPrice")){
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_7038.getType())){
                    item.text = ParseUtils.decimal2(printPriceTagModelVo.price);
                }else if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4070.getType(),
                        LabelPriceTagModelEnum.PRICE_3070.getType(),
                        LabelPriceTagModelEnum.PRICE_4090.getType(),
                        LabelPriceTagModelEnum.PRICE_7050_3.getType(),
                        LabelPriceTagModelEnum.PRICE_SIMPLE_4030_3.getType())){
                    item.text = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printPriceTagModelVo.price);
                }else if(CheckUtils.isEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4060_4.getType())){
                    item.text = ResUtils.getString(R.string.retail_price_index) + CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printPriceTagModelVo.price);
                }else if(CheckUtils.isEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4030_4.getType())){
                    item.text = ResUtils.getString(R.string.price_7050_2_fix_text_1) + CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printPriceTagModelVo.price);
                    // Only 4030_4 folds the unit into the price line, and only when a unit is
                    // present. The already built caption and price string becomes the first format
                    // argument.
                    if(!CheckUtils.isEmpty(printPriceTagModelVo.unitName)){
                        item.text = ResUtils.getString(R.string.price_unit_format3 , item.text,printPriceTagModelVo.unitName);
                    }
                }else if(CheckUtils.isEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_7050_2.getType())){
                    item.text = ParseUtils.decimal2(printPriceTagModelVo.price);
                }else{
                    item.text = ResUtils.getString(R.string.price_7050_2_fix_text_1) + CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printPriceTagModelVo.price);
                }
            }
            else if(printPriceTagModelVo.modelConfig.isShowMemberPrice && CheckUtils.isEquals(item.key,"memberPrice")){
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4070.getType(),
                        LabelPriceTagModelEnum.PRICE_3070.getType())){
                    item.text = ResUtils.getString(R.string.money_format, ParseUtils.decimal2(printPriceTagModelVo.memberPrice));
                }else if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4030_2.getType(),
                        LabelPriceTagModelEnum.PRICE_4030_3.getType(),
                        LabelPriceTagModelEnum.PRICE_4030_4.getType())){
                    item.text = ResUtils.getString(R.string.price_7050_2_fix_text_2) + CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printPriceTagModelVo.memberPrice);
                }else if(CheckUtils.isEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_7050_2.getType())){
                    item.text = ParseUtils.decimal2(printPriceTagModelVo.memberPrice);
                }else{
                    item.text = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printPriceTagModelVo.memberPrice);
                }
            }
            else if(printPriceTagModelVo.modelConfig.isShowArticleNumber && CheckUtils.isEquals(item.key,"articleNumber")){
                // A missing article number prints as "-" so the caption is never left bare. 4030_4
                // is the exception: it yields "" there, and the renderer then skips the item
                // entirely.
                String articleNumber = CheckUtils.isEmpty(printPriceTagModelVo.articleNumber) ? "-" : printPriceTagModelVo.articleNumber;
                if(CheckUtils.isEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4060_3.getType())){
                    item.text = ResUtils.getString(R.string.model_index) + articleNumber;
                }else if(CheckUtils.isEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4030_4.getType())){
                    item.text = CheckUtils.isEmpty(printPriceTagModelVo.articleNumber) ? "" : ResUtils.getString(R.string.batch_code_format, printPriceTagModelVo.articleNumber);
                } else{
                    item.text = ResUtils.getString(R.string.batch_code_format,articleNumber);
                }
            }
            else if(printPriceTagModelVo.modelConfig.isShowBarcode && CheckUtils.isEquals(item.key,"barcode")){
                // Barcode dimensions come from the item's millimetre box and its label font size
                // from points, both at the fixed dpi, so the barcode bitmap fits the slot it is
                // drawn in.
                item.bitmap = ImageUtils.createBarcode2(printPriceTagModelVo.barcode,mmToPx(item.w),mmToPx(item.h),true,ptToPx(item.fontSize),item.gravity);
            }
            else if(CheckUtils.isEquals(item.key,"storeImage")){
                item.bitmap = ImageUtils.ratio2(printPriceTagModelVo.storeLogoPath,mmToPx(item.w),mmToPx(item.h));
            }
            else if(CheckUtils.isEquals(item.key,"storeName")){
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_4030_3.getType())){
                    item.text = ResUtils.getString(R.string.store_name_format, printPriceTagModelVo.storeName);
                }else{
                    item.text = printPriceTagModelVo.storeName;
                }
                // On 7050_2 and 7050_3, when there is no logo the store name takes the logo item's
                // x coordinate, moving the name into the space the logo would occupy. This writes
                // to the shared layout item in place.
                if(CheckUtils.isOrEquals(printPriceTagModelVo.modelConfig.modelType,
                        LabelPriceTagModelEnum.PRICE_7050_2.getType(),
                        LabelPriceTagModelEnum.PRICE_7050_3.getType())){
                    if(CheckUtils.isEmpty(printPriceTagModelVo.storeLogoPath)){
                        PrintGoodsTagModelItemVo printGoodsTagModelItemVo = CommUtils.getItem(printGoodsTagModelVo.itemList, "key", "storeImage");
                        if(printGoodsTagModelItemVo != null) {
                            item.x = printGoodsTagModelItemVo.x;
                        }
                    }
                }
            }
            else{
                // Fallback for every remaining item: the fixed content entry whose position string
                // equals this item's position supplies the text.
                TagModelFixContent tagModelFixContent = CommUtils.getItem(fixArray,"position",String.valueOf(item.position));
                if(tagModelFixContent != null){
                    // Null fixed text shows as "-". An isShow of false clears the item instead,
                    // which hides it in the render.
                    String text = tagModelFixContent.text == null ? "-" : tagModelFixContent.text;
                    // A key of noTitle forces the plain text even when a title exists. Otherwise
                    // the title and text are combined through the print_item_format resource.
                    if(CheckUtils.isEmpty(tagModelFixContent.title) || CheckUtils.isEquals(item.key,"noTitle")){
                        item.text = !tagModelFixContent.isShow ? null : text;
                    }else{
                        item.text = !tagModelFixContent.isShow ? null : ResUtils.getString(R.string.print_item_format, tagModelFixContent.title,text);
                    }
                }
            }
        }

        // Rendering happens only after every item is filled, because the generic overload reads
        // item.text and item.bitmap straight from the shared layout.
        Bitmap bitmap = parseToBitmap(printGoodsTagModelVo,isWhiteBackground);

        return bitmap;
    }

    /**
     * Weight-label counterpart of the price-tag fill. The flow is the same, but there are no show
     * flags, so name, price, date, weight, amount, barcode and store name are always filled.
     */
    public Bitmap parseToBitmap(PrintWeightBarcodeVo printWeightBarcodeVo){
        PrintGoodsTagModelVo printGoodsTagModelVo = mPrintGoodsTagModelMap.get(
                printWeightBarcodeVo.modelConfig.modelType);

        printGoodsTagModelVo.printNumber = printWeightBarcodeVo.printNumber;
        printGoodsTagModelVo.printerConfig = printWeightBarcodeVo.printerConfig;

        List<TagModelFixContent> fixArray = JsonUtils.fromType(printWeightBarcodeVo.modelConfig.weightConfig.fixContentArrayJson,
                new TypeToken<List<TagModelFixContent>>(){}.getType());
        // All built-in fixed texts for the weight type are appended unfiltered, unlike the price
        // variant, which drops hidden price captions.
        List<LabelLocalFixPositionEnum> labelLocalFixPositionEnumList = LabelLocalFixPositionEnum.getList(printWeightBarcodeVo.modelConfig.modelType);
        if(!CheckUtils.isEmpty(labelLocalFixPositionEnumList)){
            if(fixArray == null){
                fixArray = Lists.newArrayList();
            }

            for (LabelLocalFixPositionEnum labelLocalFixPositionEnum : labelLocalFixPositionEnumList) {
                TagModelFixContent item = new TagModelFixContent();
                item.position = labelLocalFixPositionEnum.getPosition();
                item.text = labelLocalFixPositionEnum.getText();
                fixArray.add(item);
            }
        }

        for (PrintGoodsTagModelItemVo item : printGoodsTagModelVo.itemList){
            item.text = null;
            item.bitmap = null;
            if(CheckUtils.isEquals(item.key,"goodsName")){
                item.text = printWeightBarcodeVo.name;
            }
            else if(CheckUtils.isEquals(item.key,"goodsPrice")){
                if(CheckUtils.isEquals(printWeightBarcodeVo.modelConfig.modelType,
                        LabelWeightTagModelEnum.WEIGHT_6040.getType())){
                    item.text = ResUtils.getString(R.string.price_unit_format4, ParseUtils.decimal2(printWeightBarcodeVo.price));
                }else if(CheckUtils.isEquals(printWeightBarcodeVo.modelConfig.modelType,
                        LabelWeightTagModelEnum.WEIGHT_7050.getType())){
                    // 7050 builds its price line by hand: a caption, the currency symbol, the
                    // amount, a slash and the unit name. For example, 12.5 per kg reads as
                    // caption, symbol, the decimal2 text, then "/kg".
                    item.text = ResUtils.getString(R.string.price_index) + CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printWeightBarcodeVo.price) + "/" + printWeightBarcodeVo.transformUnitName;
                }else{
                    item.text = ResUtils.getString(R.string.price_unit_format3, ParseUtils.decimal2(printWeightBarcodeVo.price),printWeightBarcodeVo.transformUnitName);
                }
            }
            else if(CheckUtils.isEquals(item.key,"date")){
                if(CheckUtils.isEquals(printWeightBarcodeVo.modelConfig.modelType,
                        LabelWeightTagModelEnum.WEIGHT_6040.getType())){
                    item.text = ResUtils.getString(R.string.pack_index) + printWeightBarcodeVo.date;
                }else if(CheckUtils.isEquals(printWeightBarcodeVo.modelConfig.modelType,
                        LabelWeightTagModelEnum.WEIGHT_7050.getType())){
                    item.text = ResUtils.getString(R.string.print_date_index) + printWeightBarcodeVo.date;
                }else{
                    item.text = printWeightBarcodeVo.date;
                }
            }
            else if(CheckUtils.isEquals(item.key,"goodsNumber")){
                if(CheckUtils.isEquals(printWeightBarcodeVo.modelConfig.modelType,
                        LabelWeightTagModelEnum.WEIGHT_6040.getType())){
                    // The weight is printed as parseDouble's value of transformWeight followed by
                    // the unit name, with a caption only on 6040.
                    item.text = ResUtils.getString(R.string.weight_index) + ParseUtils.parseDouble(printWeightBarcodeVo.transformWeight) + printWeightBarcodeVo.transformUnitName;
                }else{
                    item.text = ParseUtils.parseDouble(printWeightBarcodeVo.transformWeight) + printWeightBarcodeVo.transformUnitName;
                }
            }
            else if(CheckUtils.isEquals(item.key,"goodsConsume")){
                if(CheckUtils.isEquals(printWeightBarcodeVo.modelConfig.modelType,
                        LabelWeightTagModelEnum.WEIGHT_6040.getType())){
                    item.text = ResUtils.getString(R.string.amount_format2, ParseUtils.decimal2(printWeightBarcodeVo.amount));
                }else{
                    item.text = CommonConfigCache.currencySymbol() + ParseUtils.decimal2(printWeightBarcodeVo.amount);
                }
            }
            else if(CheckUtils.isEquals(item.key,"barcode") ){
                // The barcode content is assembled by parseToBarCode from the config's barcode
                // rules, the goods type, the amount and the weight, and is then drawn into the
                // item's box.
                String barcodeContent = parseToBarCode(printWeightBarcodeVo.modelConfig.weightConfig,printWeightBarcodeVo.goodsType,printWeightBarcodeVo.barcode,printWeightBarcodeVo.amount,printWeightBarcodeVo.transformWeight);
                item.bitmap = ImageUtils.createBarcode2(barcodeContent,mmToPx(item.w),mmToPx(item.h),true,ptToPx(item.fontSize),item.gravity);
            }
            else if(CheckUtils.isEquals(item.key,"storeName")){
                item.text = printWeightBarcodeVo.storeName;
            }
            else{
                TagModelFixContent tagModelFixContent = CommUtils.getItem(fixArray,"position",String.valueOf(item.position));
                if(tagModelFixContent != null){
                    // Unlike the price variant, an empty fixed text becomes "" rather than "-".
                    // The title is concatenated directly, with no format resource.
                    String text = CheckUtils.isEmpty(tagModelFixContent.text) ? "" : tagModelFixContent.text;
                    if(!tagModelFixContent.isShow){
                        item.text = null;
                    }else{
                        if(!CheckUtils.isEmpty(tagModelFixContent.title) && !CheckUtils.isEquals(item.key,"noTitle")){
                            text = tagModelFixContent.title + text;
                        }
                        item.text = text;
                    }
                }
            }
        }

        // Weight labels always render on white, so the result can go straight to the printer.
        Bitmap bitmap = parseToBitmap(printGoodsTagModelVo,true);

        return bitmap;
    }

    /**
     * Builds a scale-style barcode string: a two-digit store code, then the code rule, then
     * zero-padded five-digit fields, then a literal "0". It returns null when the code rule is
     * empty or the config selects no barcode.
     */
    public String parseToBarCode(StoreWeightTagModelConfig weightConfig,String type,String codeRule,double amount,double transformAmount){
        if(CheckUtils.isEmpty(codeRule)){
            return null;
        }
        if(weightConfig.barcodeType == WeightTagModelBarcodeTypeEnum.TYPE_NULL.getId()){
            return null;
        }
        if(weightConfig.barcodeType == WeightTagModelBarcodeTypeEnum.TYPE_13.getId()){
            // The amount goes in as whole hundredths. For example, store code 3, rule "12345" and
            // amount 12.34 give "03" + "12345" + "01234" + "0" = "0312345012340". %05d only pads,
            // so an amount of 1000.00 gives the six digits "100000" and lengthens the code.
            String code = String.format("%02d",weightConfig.barcodeStoreCode) + codeRule + String.format("%05d",Math.round(amount * 100)) + "0";
            return code;
        }
        if(weightConfig.barcodeType == WeightTagModelBarcodeTypeEnum.TYPE_13_2.getId()){
            // Piece goods use the count as is, while weighed goods are multiplied by 1000. For
            // example, 0.5 becomes 500, written as "00500".
            double weight = CheckUtils.isEquals(type,"piece") ? transformAmount : transformAmount * 1000;
            String code = String.format("%02d",weightConfig.barcodeStoreCode) + codeRule + String.format("%05d", Math.round(weight)) + "0";
            return code;
        }
        // Every other barcode type writes both fields: the amount in hundredths, then the count or
        // the weight times 1000, each padded to five digits before the final "0".
        String code = String.format("%02d",weightConfig.barcodeStoreCode) + codeRule + String.format("%05d",Math.round(amount * 100)) +
                String.format("%05d", Math.round(CheckUtils.isEquals(type,"piece") ? transformAmount : transformAmount * 1000)) + "0";
        return code;
    }

    /**
     * Generic renderer: it draws each item of a filled layout onto a bitmap sized from the paper
     * dimensions. For example, a 40 mm width gives 203 × 40 / 25.4 ≈ 319.7 before integer
     * conversion.
     */
    public Bitmap parseToBitmap(PrintGoodsTagModelVo printGoodsTagModelVo,boolean isWhiteBackground){
        LogUtils.d("PrintGoodsTagModelVo:" + printGoodsTagModelVo);
        Bitmap bitmap = Bitmap.createBitmap(mmToPx(printGoodsTagModelVo.paperWidth), mmToPx(printGoodsTagModelVo.paperHeight), Bitmap.Config.ARGB_8888);
        // Density 0 marks the bitmap as having no density, so Android does not rescale it when it
        // is drawn or printed.
        bitmap.setDensity(0);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(isWhiteBackground ? Color.WHITE : Color.TRANSPARENT);
        TextPaint textPaint = mTextPaint;
        for (PrintGoodsTagModelItemVo item : printGoodsTagModelVo.itemList){
            LogUtils.d("item:" + item);
            // Each item's translations and rotations are undone by the matching restore at the end
            // of the loop, so items never shift one another.
            canvas.save();
            // Text items with null or empty text are skipped, and this is how hidden fields and
            // cleared items disappear from the label.
            if(CheckUtils.isEquals(item.type,"text") && !CheckUtils.isEmpty(item.text)){
                // Font size is in points. For example, 10 pt becomes 203 × 10 / 72 ≈ 28.2 px.
                textPaint.setTextSize(ptToPx(item.fontSize));
                if(CheckUtils.isEquals(item.fontStyle,"bold")){
                    textPaint.setFakeBoldText(true);
                }else{
                    textPaint.setFakeBoldText(false);
                }

                // With right gravity, x is the right edge of the text box, so drawing starts at x
                // minus the box width. A width of 0 means the box spans the whole paper width.
                if(CheckUtils.isEquals(item.gravity,"right")){
                    int ex = mmToPx(item.x);
                    int ey = mmToPx(item.y);
                    int ew = mmToPx(item.w == 0 ? printGoodsTagModelVo.paperWidth : item.w);
                    // The right-alignment constant is looked up by name with ReflectUtils rather
                    // than referenced directly.
                    StaticLayout myStaticLayout = newStaticLayout(item.text,textPaint,ew,
                            ReflectUtils.getEnumValue("ALIGN_RIGHT", Layout.Alignment.class), item.maxLines);
                    canvas.translate(ex - ew,ey);
                    myStaticLayout.draw(canvas);
                    canvas.translate(-(ex - ew),-ey);
                }else if(CheckUtils.isEquals(item.gravity,"center")){
                    float ex = mmToPxWithFloat(item.x);
                    float ey = mmToPxWithFloat(item.y);
                    int ew = mmToPx(item.w == 0 ? printGoodsTagModelVo.paperWidth : item.w);
                    StaticLayout myStaticLayout = newStaticLayout(item.text,textPaint,ew, Layout.Alignment.ALIGN_CENTER, item.maxLines);
                    float layoutHeight = myStaticLayout.getHeight();
                    canvas.translate(ex - ew / 2f,ey);
                    canvas.rotate(item.rotate,ew / 2f,0);
                    myStaticLayout.draw(canvas);
                    canvas.translate(-(ex - ew / 2f),-ey);
                }else{
                    int ex = mmToPx(item.x);
                    int ey = mmToPx(item.y);
                    int ew = mmToPx(item.w == 0 ? printGoodsTagModelVo.paperWidth : item.w);
                    StaticLayout myStaticLayout = newStaticLayout(item.text,textPaint,ew, Layout.Alignment.ALIGN_NORMAL, item.maxLines);
                    canvas.translate(ex,ey);
                    myStaticLayout.draw(canvas);
                    canvas.translate(-ex,-ey);
                }
            }
            else if(CheckUtils.isOrEquals(item.type,"barcode","image") && item.bitmap != null){
                float ex = mmToPxWithFloat(item.x);
                float ey = mmToPxWithFloat(item.y);
                int ew = mmToPx(item.w);
                int eh = mmToPx(item.h);
                ey += (eh - item.bitmap.getHeight()) / 2f;
                if(CheckUtils.isEquals(item.gravity,"right")){
                    ex -= item.bitmap.getWidth();
                }else if(CheckUtils.isEquals(item.gravity,"center")){
                    ex -= item.bitmap.getWidth() / 2f;
                }
                // Rotation pivots on the bitmap's own centre after translation, so a rotated
                // barcode turns in place.
                float px = item.bitmap.getWidth() / 2f;
                float py = item.bitmap.getHeight() / 2f;
                canvas.translate(ex,ey);
                canvas.rotate(item.rotate,px,py);
                canvas.drawBitmap(item.bitmap, 0,0, null);
            }
            else if(CheckUtils.isEquals(item.type,"shape")){
                // A line runs from (x, y) to (x + w, y + h) in millimetres, converted to pixels.
                // The stroke width is used as given and is not converted.
                if(CheckUtils.isEquals(item.shape,"line")){
                    int ex = mmToPx(item.x);
                    int ey = mmToPx(item.y);
                    int ew = mmToPx(item.x + item.w);
                    int eh = mmToPx(item.y + item.h);
                    mShapePaint.setStyle(Paint.Style.FILL);
                    mShapePaint.setStrokeWidth(item.strokeWidth);
                    canvas.drawLine(ex,ey, ew, eh,mShapePaint);
                }
                else if(CheckUtils.isEquals(item.shape,"rect")){
                    int ex = mmToPx(item.x);
                    int ey = mmToPx(item.y);
                    int ew = mmToPx(item.x + item.w);
                    int eh = mmToPx(item.y + item.h);
                    float radius = item.radius;
                    RectF rectF = new RectF(ex,ey, ew, eh);
                    mShapePaint.setStyle(Paint.Style.STROKE);
                    mShapePaint.setStrokeWidth(item.strokeWidth);
                    canvas.drawRoundRect(rectF,radius,radius,mShapePaint);
                }
            }
            canvas.restore();
        }
        return bitmap;
    }


    /**
     * Copies a label onto a white canvas of the same size, so the transparent areas of a preview
     * render become white for printing.
     */
    public Bitmap parseToPrintBitmap(Bitmap bitmap){
        Bitmap printBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        printBitmap.setDensity(0);
        Canvas canvas = new Canvas(printBitmap);
        printBitmap.eraseColor(Color.WHITE);
        canvas.save();
        canvas.drawBitmap(bitmap,0,0,null);
        canvas.restore();
        return printBitmap;
    }


    /**
     * Builds the on-screen preview: white, then the label type's background image if it has one
     * (resource id > 0) drawn unscaled at the origin, then the label on top. Both bitmap draws use
     * filtering and anti-aliasing.
     */
    public Bitmap parseToShowBitmap(Context context,Bitmap bitmap, LabelPriceTagModelEnum labelPriceTagModelEnum){
        Bitmap showBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        showBitmap.setDensity(0);
        Canvas canvas = new Canvas(showBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        showBitmap.eraseColor(Color.WHITE);
        Paint paint  = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.save();
        if(labelPriceTagModelEnum.getBgResId() > 0){
            canvas.drawBitmap(ImageUtils.decodeResource(context.getResources(),labelPriceTagModelEnum.getBgResId()),0,0,paint);
        }

        canvas.drawBitmap(bitmap,0,0,paint);
        canvas.restore();

        return showBitmap;
    }

    /**
     * Creates the text layout in a way each Android version supports. Maximum lines and end
     * ellipsis apply only on API 18 and later, and API levels below 18 get an unwrapped
     * StaticLayout with neither.
     */
    private StaticLayout newStaticLayout(String text, TextPaint textPaint, int boxWidth, Layout.Alignment alignment, int maxLines){
        if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.M) {
            // API 23+ uses the public builder, with first-strong direction that defaults to
            // left-to-right, and truncation at the end once maxLines is reached.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, boxWidth)
                    .setAlignment(alignment)
                    .setMaxLines(maxLines)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setEllipsize(TextUtils.TruncateAt.END);
            return builder.build();
        }

        // API 18–22 reach the constructor that supports ellipsis and line limits through
        // reflection. This path alone turns maxLines of 0 or less into 1.
        if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //source:CharSequence, bufstart:int, bufend:int, paint:TextPaint,
            //outerwidth:int, align:Alignment, dir:TextDirectionHeuristic,
            //spacingmult:float, spacingadd:float, includepad:boolean,
            //ellipsize:TextUtils.TruncateAt, ellipsizedWidth:int, maxlines:int
            return (StaticLayout) ReflectUtils.newInstance("android.text.StaticLayout",
                    new Class[]{CharSequence.class, int.class, int.class, TextPaint.class, int.class,
                            Layout.Alignment.class, TextDirectionHeuristic.class, float.class, float.class, boolean.class,
                            TextUtils.TruncateAt.class, int.class, int.class},
                    new Object[]{text, 0, text.length(), textPaint, boxWidth, alignment,
                            TextDirectionHeuristics.FIRSTSTRONG_LTR, 1.0f, 0.0f,false,
                            TextUtils.TruncateAt.END, boxWidth, maxLines <= 0 ? 1 : maxLines});
        }

        return new StaticLayout(text,textPaint,boxWidth,alignment,1.0f,0,false);
    }

    /**
     * Millimetres to whole pixels: mm × dpi / 25.4, since there are 25.4 mm per inch. For example,
     * 10 mm becomes about 79.9 before UnitUtils.toInt.
     */
    private int mmToPx(float mm){
        return UnitUtils.toInt(1F
                * DEFAULT_DPI
                * mm
                / 25.4f);
    }

    /**
     * Points to whole pixels: pt × dpi / 72, since there are 72 points per inch.
     */
    private int ptToPx(float pt){
        return UnitUtils.toInt(1F
                * DEFAULT_DPI
                * pt
                / 72);
    }

    /**
     * Resolves the model type currently stored in CommonConfigCache.
     */
    public PriceModelConfigVo getDefaultPriceModelConfigVo() {
        String modelType = CommonConfigCache.priceTagModelType();
        return getPriceModelConfigVo(modelType);
    }

    /**
     * A type of "system<id>" or "store<id>" loads a downloadable template with that numeric id.
     * For example, "system12" gives id 12. If the prefix is absent, the template is missing or its
     * JSON does not parse, vo stays null and the built-in enum path at the end is used.
     */
    public PriceModelConfigVo getPriceModelConfigVo(String priceTagModelType) {
        PriceModelConfigVo vo = null;
        if (priceTagModelType.startsWith("system")) {
            long systemId = ParseUtils.parseLong(priceTagModelType.replace("system", ""));
            LabelPrintTemplate labelPrintTemplate = mLabelTemplateController.getSystemLabelPrintTemplate(systemId);
            if (labelPrintTemplate != null) {
                Label l = JsonUtils.from(labelPrintTemplate.labelJson, Label.class);
                if (l != null) {
                    vo = new PriceModelConfigVo();
                    vo.modelType = priceTagModelType;
                    vo.name = labelPrintTemplate.name;
                    vo.size = labelPrintTemplate.size;
                    vo.w = l.page.w;
                    vo.h = l.page.h;
                    vo.label = l;

                    // A missing or unreadable saved config is replaced by a fresh one tagged with
                    // this model type, so later steps always have a config to write into.
                    StorePriceTagModelConfig config = getLocalStorePriceTagModelConfig(priceTagModelType);
                    if (config == null) {
                        config = new StorePriceTagModelConfig();
                        config.modelType = priceTagModelType;
                    }
                    // Printer choice: the saved printer if it is still in PrinterCache, otherwise
                    // the default tag printer, otherwise none. The chosen id is written back into
                    // the config.
                    PrinterVo printerVo = null;
                    if(!CheckUtils.isEmpty(config.printerId)){
                        printerVo = PrinterCache.getPrinter(config.printerId);
                    }
                    if(printerVo == null){
                        printerVo = PrinterCache.getDefaultTagPrinter();
                    }
                    config.printerId = printerVo == null ? null : printerVo.DepartID;

                    // Editable fields come from the template's elements, merged with the user's
                    // last saved texts from the config.
                    vo.fixContentList = parseToTagModelFixContentList(l.page.elementList, config);
                    vo.config = config;
                }
            }
        }
        else if (priceTagModelType.startsWith("store")) {
            // Same steps as the system branch, but against the store template table.
            long storeId = ParseUtils.parseLong(priceTagModelType.replace("store", ""));
            LabelPrintTemplate labelPrintTemplate = mLabelTemplateController.getStoreLabelPrintTemplate(storeId);
            if (labelPrintTemplate != null) {
                Label l = JsonUtils.from(labelPrintTemplate.labelJson, Label.class);
                if (l != null) {
                    vo = new PriceModelConfigVo();
                    vo.modelType = priceTagModelType;
                    vo.name = labelPrintTemplate.name;
                    vo.size = labelPrintTemplate.size;
                    vo.w = l.page.w;
                    vo.h = l.page.h;
                    vo.label = l;

                    StorePriceTagModelConfig config = getLocalStorePriceTagModelConfig(priceTagModelType);
                    if (config == null) {
                        config = new StorePriceTagModelConfig();
                        config.modelType = priceTagModelType;
                    }

                    PrinterVo printerVo = null;
                    if(!CheckUtils.isEmpty(config.printerId)){
                        printerVo = PrinterCache.getPrinter(config.printerId);
                    }
                    if(printerVo == null){
                        printerVo = PrinterCache.getDefaultTagPrinter();
                    }
                    config.printerId = printerVo == null ? null : printerVo.DepartID;

                    vo.fixContentList = parseToTagModelFixContentList(l.page.elementList, config);
                    vo.config = config;
                }
            }
        }

        // Built-in label types. The config from PriceTagModelConfigCache is dereferenced for its
        // fixed-content JSON, so the cache must return a config for this type.
        if (vo == null) {
            vo = new PriceModelConfigVo();
            StorePriceTagModelConfig config = PriceTagModelConfigCache.getByModelType(priceTagModelType);
            LabelPriceTagModelEnum labelPriceTagModelEnum = LabelPriceTagModelEnum.get(priceTagModelType);
            vo.modelType = labelPriceTagModelEnum.getType();
            vo.name = labelPriceTagModelEnum.getName();
            // The size label is built from the enum's paper dimensions as "width*height".
            vo.size = String.format("%s*%s", labelPriceTagModelEnum.getPagerWidth(), labelPriceTagModelEnum.getPagerHeight());
            vo.w = labelPriceTagModelEnum.getPagerWidth();
            vo.h = labelPriceTagModelEnum.getPagerHeight();
            vo.config = config;
            vo.fixContentList = JsonUtils.fromType(config.fixContentArrayJson, new TypeToken<List<TagModelFixContent>>() {
            }.getType());
        }
        return vo;
    }

    /**
     * Reads the saved per-type config. An MException is logged and turned into null, which callers
     * treat as having no saved config.
     */
    private StorePriceTagModelConfig getLocalStorePriceTagModelConfig(String priceTagModelType) {
        StorePriceTagModelConfig config = null;
        try {
            config = mConfigController.getStorePriceTagModelConfigByModelType(priceTagModelType);
        } catch (MException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Builds the editable fixed-content list from template elements. Menu-property elements come
     * first, with empty text to be auto-filled, followed by user-entered text, barcode and QR code
     * elements. An empty element list returns null, not an empty list.
     */
    private List<TagModelFixContent> parseToTagModelFixContentList(List<PageElement> elementList, StorePriceTagModelConfig config) {
        if (CheckUtils.isEmpty(elementList)) {
            return null;
        }

        List<TagModelFixContent> list = Lists.newArrayList();
        List<TagModelFixContent> lastFixArray = JsonUtils.fromType(config.fixContentArrayJson, new TypeToken<List<TagModelFixContent>>() {
        }.getType());
        for (PageElement pageElement : elementList) {
            if (!CheckUtils.isEquals(pageElement.keyClass, PageElementKeyClassEnum.MENU_PROPERTY.getId())) {
                continue;
            }

            TagModelFixContent item = new TagModelFixContent();
            item.position = pageElement.position;
            item.key = pageElement.keyClass;
            // For menu-property elements, the element's value becomes the caption, and the actual
            // text is read from the goods data later.
            item.title = pageElement.value;
            item.text = "";
            item.hint = ResUtils.getString(R.string.auto_read_menu_property);
            list.add(item);
        }

        for (PageElement pageElement : elementList) {
            if (!CheckUtils.isEquals(pageElement.keyType, PageElementKeyTypeEnum.USER.getId())) {
                continue;
            }
            if (!CheckUtils.isOrEquals(pageElement.name, PageElementNameEnum.TEXT.getId(), PageElementNameEnum.BARCODE.getId(), PageElementNameEnum.QRCODE.getId())) {
                continue;
            }

            TagModelFixContent item = new TagModelFixContent();
            item.position = pageElement.position;
            item.key = pageElement.keyClass;
            item.title = PageElementNameEnum.getNameResById(pageElement.name);
            // The element's own value is the default content. A saved entry with the same position
            // then replaces both text and isShow. This is done after list.add on the same object,
            // so the list sees the change.
            item.text = pageElement.value;
            item.hint = ResUtils.getString(R.string.input_custom_content);
            list.add(item);

            TagModelFixContent lastFixItem = CommUtils.getItem(lastFixArray, "position", String.valueOf(pageElement.position));
            if (lastFixItem != null) {
                item.text = lastFixItem.text;
                item.isShow = lastFixItem.isShow;
            }
        }

        return list;
    }

    /**
     * Same formula as mmToPx but without integer conversion, so centred text and bitmaps keep
     * fractional positions.
     */
    private float mmToPxWithFloat(float mm){
        return 1F
                * DEFAULT_DPI
                * mm
                / 25.4f;
    }

    /**
     * Floating-point counterpart of ptToPx using the same 72 points per inch.
     */
    private float ptToPxWithFloat(float pt){
        return 1F
                * DEFAULT_DPI
                * pt
                / 72;
    }

}
