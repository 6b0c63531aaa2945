/*
 * Recognises scanned weighing-scale barcodes and splits them into a product code plus a weight or
 * an amount. It also pushes label layouts and product records to a networked label scale over a
 * socket. parse reads the shared config caches on every call to decide which prefixes count and
 * how to slice a 13- or 18-character code. sync opens one connection and sends commands in a fixed
 * order, reading a reply after each write and reporting progress to an OnProgressListener: one
 * barcode-format command, then the layout commands chosen by device type and label model, then one
 * product command per item. The class keeps no mutable state of its own; every setting comes from
 * the caches at call time.
 */
package com.norrilio.ui.manager;

import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.WeightTagModelConfigCache;
import com.norrilio.constant.res.BarcodeScaleDeviceTypeEnum;
import com.norrilio.constant.res.BarcodeScaleModelTypeEnum;
import com.norrilio.constant.res.WeightTagModelBarcodeTypeEnum;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.BarCodeParse;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommonConfig;
import com.norrilio.model.dao.entity.StoreWeightTagModelConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.socket.Socketer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 称重电子标签 同步工具类
 */
public class RetailBarCodeScaleManager {
    /**
     * Accepted as a scale-code prefix alongside the configured shop code prefixes, so any barcode
     * beginning with "10" is considered regardless of configuration.
     */
    private static final String PRIFIX = "10";
    /**
     * parse only handles these two lengths; a code with a matching prefix but any other length
     * falls through to null.
     */
    private static final int LENGTH_13 = 13;
    private static final int LENGTH_18 = 18;

    /**
     * Created eagerly; since the class holds no mutable fields, one shared instance can serve
     * every caller.
     */
    private static final RetailBarCodeScaleManager mInstance = new RetailBarCodeScaleManager();

    private RetailBarCodeScaleManager() {
    }

    public static RetailBarCodeScaleManager getInstance() {
        return mInstance;
    }

    /**
     * 判断是否为电子秤条形码 解析电子秤条形码
     *
     * @param barCode 条码
     * @return 解析结果
     */
    public BarCodeParse parse(String barCode) {
        // Null is the "not a scale code" answer, returned here for empty input or a clothing-type
        // store before any cache lookup.
        if (CheckUtils.isEmpty(barCode) || StoreCache.isClothingBusinessType()) {
            return null;
        }
        // Scale barcodes are only parsed when at least one of the two scale switches is on.
        if (!CommonConfigCache.barcodeScaleSwitch() && !CommonConfigCache.weightScaleSwitch()) {
            return null;
        }

        BarCodeParse result = new BarCodeParse();

        // May be null; then the shop code string doubles as the second prefix and the 13-character
        // layout defaults to TYPE_13.
        StoreWeightTagModelConfig weightTagModelConfig = WeightTagModelConfigCache.getByModelType(CommonConfigCache.weightTagModelType());
        String barcodeShopCode = CommonConfigCache.getBarcodeScaleShopCodeString();
        // The store code is zero-padded to two digits, e.g. 5 becomes "05", so it can be compared
        // with the first two barcode characters.
        String wTModelCode = weightTagModelConfig != null ? String.format("%02d", weightTagModelConfig.barcodeStoreCode) : barcodeShopCode;

        StoreCommonConfig commonConfig = CommonConfigCache.getStoreCommonConfig();

        // Any one of the three prefixes qualifies, and the fields below are always read at fixed
        // offsets starting at index 2, whichever prefix matched.
        if (barCode.startsWith(barcodeShopCode)
                || barCode.startsWith(wTModelCode)
                || barCode.startsWith(PRIFIX)) {
            //是电子秤条形码 过滤
            if (barCode.length() == LENGTH_13) {
                int barcodeType = weightTagModelConfig != null
                        ? weightTagModelConfig.barcodeType : WeightTagModelBarcodeTypeEnum.TYPE_13.getId();
                // Characters 2–6 form the product code; e.g. "2012345012349" gives "12345" here
                // and "01234" from characters 7–11.
                result.barCode = barCode.substring(2, 7);
                // For TYPE_13_2 the five digits are a raw integer weight ("01234" gives 1234), and
                // notConsume records that no amount was encoded.
                if (barcodeType == WeightTagModelBarcodeTypeEnum.TYPE_13_2.getId()) {
                    result.weight =  ParseUtils.parseInt(barCode.substring(7, 12));
                    result.notConsume = true;
                } else {
                    // TM_A devices also carry a weight in these digits, passed through decimal2
                    // rather than scaled.
                    if (CheckUtils.isEquals(commonConfig.bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId())) {
                        result.weight =  UnitUtils.decimal2(ParseUtils.parseInt(barCode.substring(7, 12)));
                        result.notConsume = true;
                    } else {
                        // Other devices carry an amount in hundredths: "01234" gives 1234 / 100d =
                        // 12.34, and notWeight records that no weight was encoded.
                        result.consume = UnitUtils.decimal2(ParseUtils.parseInt(barCode.substring(7, 12)) / 100d);
                        result.notWeight = true;
                    }
                }

                return result;
            } else if (barCode.length() == LENGTH_18) {
                // The 18-character layout holds code at 2–6, amount at 7–11 and weight at 12–16;
                // the last character is not read.
                result.barCode = barCode.substring(2, 7);
                // TM_A keeps the amount digits unscaled, while other devices divide by 100 as in
                // the 13-character case.
                if (CheckUtils.isEquals(commonConfig.bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId())) {
                    result.consume = UnitUtils.decimal2(ParseUtils.parseInt(barCode.substring(7, 12)));
                } else {
                    result.consume = UnitUtils.decimal2(ParseUtils.parseInt(barCode.substring(7, 12)) / 100d);
                }
                // Weight is taken as a raw integer with no unit conversion.
                result.weight = ParseUtils.parseInt(barCode.substring(12, 17));

                return result;
            }
        }

        return null;
    }

    /**
     * 电子标签信息同步
     *
     * @param tags      电子标签信息
     * @param ip        电子标签机IP
     * @param listener  同步进度回调
     */
    public void sync(List<MenuVo> tags, String ip, OnProgressListener listener) {
        LogUtils.d("list:" + tags);

        // Read once and reused for every product command in this sync.
        String barcodeShopCode = CommonConfigCache.getBarcodeScaleShopCodeString();
        // The barcode-format and layout commands are built before connecting, so config reads do
        // not happen mid-transfer.
        String barCodeType = parseToBarCodeType();
        List<String> tagTypes = parseToTagType();

        // Stays 0 for a null or empty list, so the listener then sees a target of 0.
        long tagSize = 0;

        if (!CheckUtils.isEmpty(tags)) {
            tagSize = tags.size();
        }

        Socketer socketer = new Socketer(ip);
        // One 64-byte buffer is reused for every reply; replies are only printed, never checked,
        // so an unexpected reply does not stop the transfer.
        byte[] buff = new byte[64];

        try {
            // Each wait for a reply is bounded by a 500 ms read timeout.
            socketer.setReadTimeOut(500);
            socketer.connect();
            // The end sign is built from the bytes 0x0D and 0x0A (carriage return, line feed) and
            // is set before the first write.
            socketer.setEndSign(new String(new byte[]{0xd, 0xa}));

            // The barcode-format command goes first, then every layout command, and only then the
            // product commands.
            socketer.write(barCodeType);
            socketer.read(buff);
            System.out.println("read buff:" + Arrays.toString(buff));
            for (String cmd : tagTypes) {
                socketer.write(cmd);
                socketer.read(buff);
                System.out.println("read buff:" + Arrays.toString(buff));
            }

            // Counts only commands actually sent; skipped items do not advance it, so the final
            // value can be below tagSize.
            long progress = 0;

            if (listener != null) {
                // An initial 0 of tagSize is reported before any product is sent.
                listener.onProgress(tagSize, progress);
            }

            if (!CheckUtils.isEmpty(tags)) {
                for (MenuVo vo : tags) {
                    String cmd = parseToGoodsCmd(vo, barcodeShopCode);
                    // Items for which no command could be built are skipped without a write or a
                    // progress update.
                    if (CheckUtils.isEmpty(cmd)) {
                        continue;
                    }
                    socketer.write(cmd);
                    socketer.read(buff);
                    System.out.println("read buff:" + Arrays.toString(buff));
                    if (listener != null) {
                        listener.onProgress(tagSize, ++progress);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the remaining writes for this sync and is reported to the
            // listener with its message.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(new MException(e.getMessage()));
            }
        } finally {
            // Runs on both the success and the failure path, so the connection is closed either
            // way.
            socketer.disConnect();
        }

        // onFinish is called after success and also after onFailed, so a listener must not treat
        // it as a success signal on its own.
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 参数信息转化为设置二维码类型指令
     */
    private String parseToBarCodeType() {
        // TM_A devices get one fixed format command and every other device type gets the other.
        StoreCommonConfig commonConfig = CommonConfigCache.getStoreCommonConfig();
        //*******默认模块为TM_F********
        if (CheckUtils.isEquals(commonConfig.bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId())) {
            return "!0O010503000502000100000100000001000000000000000001";
        }
        return "!0O010503010701000100000100010001000000000000000001";
    }

    /**
     * 参数信息转化为设置标签类型指令
     */
    private List<String> parseToTagType() {
        // Dispatches on device type; anything other than TM_A is handled by the TM_F builder.
        StoreCommonConfig commonConfig = CommonConfigCache.getStoreCommonConfig();
        //*******根据秤类型设置不同指令********
        if (CheckUtils.isEquals(commonConfig.bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId())) {
            return parseToTagTypeWithTMA(commonConfig);
        } else {
            return parseToTagTypeWithTMF(commonConfig);
        }
    }

    private List<String> parseToTagTypeWithTMF(StoreCommonConfig commonConfig) {
        String store = StoreCache.getStoreName();
        // The unit text is "元" when the currency symbol is empty or "￥" and empty otherwise, so
        // the price label reads e.g. "元/KG" or "/KG".
        String unit = CheckUtils.isEmpty(commonConfig.currencySymbol) || "￥".equals(commonConfig.currencySymbol)
                ? "元" : "";
        // Falls back to "KG" when the configured unit index yields no name.
        String weightUnit = ParseUtils.parseDefault(WeightUnitEnum.getNameByIndex(commonConfig.bScaleUnitType), "KG");
        String unitPrice = unit + "/" + weightUnit;
        // The WEIGHT_4030_2 model sends a different layout pair and fills zones 5 and 6 with the
        // unit-price and weight-unit text; other models send fixed text for those zones.
        if (CheckUtils.isEquals(commonConfig.bScaleModelType, BarcodeScaleModelTypeEnum.WEIGHT_4030_2.getType())) {
            List<String> tagTypes = new ArrayList<>();
            // sync sends the list in order, so the two layout commands precede the 32 zone
            // commands, which stay numbered 01 to 32.
            tagTypes.add("!0T00A40300301060000000000000000000000000000000000000000000000000309130307100000001112160320060000000000000000000000000000000000000000000000000000000301260700000007");
            tagTypes.add("!0R00A031130030113030110110016032310032313000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
            // Zone 1 carries the store name, encoded by parseToZoneCode inside the fixed
            // "!0Z01A…0000B" frame.
            tagTypes.add(String.format("!0Z01A%s0000B", ParseUtils.parseToZoneCode(store)));
            tagTypes.add("!0Z02A3027545603260000B");
            tagTypes.add("!0Z03A2105285903260000B");
            tagTypes.add("!0Z04A556028590000B");
            tagTypes.add(String.format("!0Z05A%s0000B", ParseUtils.parseToZoneCode(unitPrice)));
            tagTypes.add(String.format("!0Z06A%s0000B", ParseUtils.parseToZoneCode(weightUnit)));
            tagTypes.add("!0Z07A03130000B");
            tagTypes.add("!0Z08A03130000B");
            tagTypes.add("!0Z09A03130000B");
            tagTypes.add("!0Z10A03130000B");
            tagTypes.add("!0Z11A03130000B");
            tagTypes.add("!0Z12A03130000B");
            tagTypes.add("!0Z13A03130000B");
            tagTypes.add("!0Z14A03130000B");
            tagTypes.add("!0Z15A03130000B");
            tagTypes.add("!0Z16A03130000B");
            tagTypes.add("!0Z17A045000B");
            tagTypes.add("!0Z18A045000B");
            tagTypes.add("!0Z19A045000B");
            tagTypes.add("!0Z20A045000B");
            tagTypes.add("!0Z21A045000B");
            tagTypes.add("!0Z22A045000B");
            tagTypes.add("!0Z23A045000B");
            tagTypes.add("!0Z24A045000B");
            tagTypes.add("!0Z25A045000B");
            tagTypes.add("!0Z26A045000B");
            tagTypes.add("!0Z27A045000B");
            tagTypes.add("!0Z28A045000B");
            tagTypes.add("!0Z29A045000B");
            tagTypes.add("!0Z30A045000B");
            tagTypes.add("!0Z31A045000B");
            tagTypes.add("!0Z32A045000B");

            return tagTypes;
        } else {
            List<String> tagTypes = new ArrayList<>();
            // Same structure as the branch above except for the layout pair and the fixed text in
            // zones 5 and 6.
            tagTypes.add("!0T00A40300300060000000000000000000000000000000000000000000000000324100305100000001111140321060000000000000000000000000000000000000000000000000000000301250700000007");
            tagTypes.add("!0R00A031229031910030010110014000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
            tagTypes.add(String.format("!0Z01A%s0000B", ParseUtils.parseToZoneCode(store)));
            tagTypes.add("!0Z02A3027545603260000B");
            tagTypes.add("!0Z03A2105285903260000B");
            tagTypes.add("!0Z04A556028590000B");
            tagTypes.add("!0Z05A03130000B");
            tagTypes.add("!0Z06A03130000B");
            tagTypes.add("!0Z07A03130000B");
            tagTypes.add("!0Z08A03130000B");
            tagTypes.add("!0Z09A03130000B");
            tagTypes.add("!0Z10A03130000B");
            tagTypes.add("!0Z11A03130000B");
            tagTypes.add("!0Z12A03130000B");
            tagTypes.add("!0Z13A03130000B");
            tagTypes.add("!0Z14A03130000B");
            tagTypes.add("!0Z15A03130000B");
            tagTypes.add("!0Z16A03130000B");
            tagTypes.add("!0Z17A045000B");
            tagTypes.add("!0Z18A045000B");
            tagTypes.add("!0Z19A045000B");
            tagTypes.add("!0Z20A045000B");
            tagTypes.add("!0Z21A045000B");
            tagTypes.add("!0Z22A045000B");
            tagTypes.add("!0Z23A045000B");
            tagTypes.add("!0Z24A045000B");
            tagTypes.add("!0Z25A045000B");
            tagTypes.add("!0Z26A045000B");
            tagTypes.add("!0Z27A045000B");
            tagTypes.add("!0Z28A045000B");
            tagTypes.add("!0Z29A045000B");
            tagTypes.add("!0Z30A045000B");
            tagTypes.add("!0Z31A045000B");
            tagTypes.add("!0Z32A045000B");

            return tagTypes;
        }
    }

    private List<String> parseToTagTypeWithTMA(StoreCommonConfig commonConfig) {
        String store = StoreCache.getStoreName();
        // The EN_WEIGHT_4030 model and every other model differ only in the first two layout
        // commands; the zone commands are identical in both branches.
        if (CheckUtils.isEquals(commonConfig.bScaleModelType, BarcodeScaleModelTypeEnum.EN_WEIGHT_4030.getType())) {
            List<String> tagTypes = new ArrayList<>();
            tagTypes.add("!0T00A40300300040000000000000000000000000000000000000000000000000324080307080000000314120320040000000000000000000000000000000000000000000000000000000304240800000007");
            tagTypes.add("!0R00A032108030008000000030012000000030929000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
            tagTypes.add("!0Z01A078101116000B");
            tagTypes.add("!0Z02A080114105099101000B");
            tagTypes.add("!0Z03A068097116101000B");
            tagTypes.add("!0Z04A084111116097108000B");
            tagTypes.add("!0Z05A086097108105100000B");
            // The store name goes into zone 6 through parseToUTF8Code, framed with "000B" instead
            // of the "0000B" used by the TM_F builders.
            tagTypes.add(String.format("!0Z06A%s000B", ParseUtils.parseToUTF8Code(store)));
            tagTypes.add("!0Z07A040047112099115041000B");
            tagTypes.add("!0Z08A040112099115041000B");
            tagTypes.add("!0Z09A040053048048103041000B");
            tagTypes.add("!0Z10A040047053048048103041000B");
            tagTypes.add("!0Z11A040103041000B");
            tagTypes.add("!0Z12A040047103041000B");
            tagTypes.add("!0Z13A040049048048103041000B");
            tagTypes.add("!0Z14A040047049048048103041000B");
            tagTypes.add("!0Z15A040053048103041000B");
            tagTypes.add("!0Z16A040047053048103041000B");
            tagTypes.add("!0Z17A078101116040107103041000B");
            tagTypes.add("!0Z18A040049048103041000B");
            tagTypes.add("!0Z19A040047049048103041000B");
            tagTypes.add("!0Z20A080114105099101040036047107103041000B");
            tagTypes.add("!0Z21A040047107103041000B");
            tagTypes.add("!0Z22A040000B");
            tagTypes.add("!0Z23A084111116097108032080114105099101040036041000B");
            tagTypes.add("!0Z24A076046076046000B");
            tagTypes.add("!0Z25A066077080049000B");
            tagTypes.add("!0Z26A066077080050000B");
            tagTypes.add("!0Z27A066077080051000B");
            tagTypes.add("!0Z28A066077080052000B");
            tagTypes.add("!0Z29A066077080053000B");
            tagTypes.add("!0Z30A066077080054000B");
            tagTypes.add("!0Z31A066077080055000B");
            tagTypes.add("!0Z32A066077080056000B");

            return tagTypes;
        } else {
            List<String> tagTypes = new ArrayList<>();
            tagTypes.add("!0T00A56400302050000000000000000000000000000000000000000000000000339120313120000000718210335050000000000000000000000000000000000000000000000000000000312330800000007");
            tagTypes.add("!0R00A000000030212000000070221000000031838000000000000000000000000000000000000000000000000000000000000032812000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
            tagTypes.add("!0Z01A078101116000B");
            tagTypes.add("!0Z02A080114105099101000B");
            tagTypes.add("!0Z03A068097116101000B");
            tagTypes.add("!0Z04A084111116097108000B");
            tagTypes.add("!0Z05A086097108105100000B");
            tagTypes.add(String.format("!0Z06A%s000B", ParseUtils.parseToUTF8Code(store)));
            tagTypes.add("!0Z07A040047112099115041000B");
            tagTypes.add("!0Z08A040112099115041000B");
            tagTypes.add("!0Z09A040053048048103041000B");
            tagTypes.add("!0Z10A040047053048048103041000B");
            tagTypes.add("!0Z11A040103041000B");
            tagTypes.add("!0Z12A040047103041000B");
            tagTypes.add("!0Z13A040049048048103041000B");
            tagTypes.add("!0Z14A040047049048048103041000B");
            tagTypes.add("!0Z15A040053048103041000B");
            tagTypes.add("!0Z16A040047053048103041000B");
            tagTypes.add("!0Z17A078101116040107103041000B");
            tagTypes.add("!0Z18A040049048103041000B");
            tagTypes.add("!0Z19A040047049048103041000B");
            tagTypes.add("!0Z20A080114105099101040036047107103041000B");
            tagTypes.add("!0Z21A040047107103041000B");
            tagTypes.add("!0Z22A040000B");
            tagTypes.add("!0Z23A084111116097108032080114105099101040036041000B");
            tagTypes.add("!0Z24A076046076046000B");
            tagTypes.add("!0Z25A066077080049000B");
            tagTypes.add("!0Z26A066077080050000B");
            tagTypes.add("!0Z27A066077080051000B");
            tagTypes.add("!0Z28A066077080052000B");
            tagTypes.add("!0Z29A066077080053000B");
            tagTypes.add("!0Z30A066077080054000B");
            tagTypes.add("!0Z31A066077080055000B");
            tagTypes.add("!0Z32A066077080056000B");

            return tagTypes;
        }
    }

    private String parseToGoodsCmd(MenuVo tv, String barcodeShopCode) {
        // A non-empty barCodeList is narrowed to its weight barcode via CommUtils; otherwise the
        // single BarCode field is used.
        String barcode = !CheckUtils.isEmpty(tv.barCodeList) ? CommUtils.getWeightBarCode(tv.barCodeList) : tv.BarCode;
        int plu = tv.plu;
        // Only the goods type "weight" maps to 0 (weighed); every other type maps to 1
        // (fixed-quantity).
        int goodsKind = CheckUtils.isEquals(tv.goodsType, "weight") ? 0 : 1;

        StoreCommonConfig commonConfig = CommonConfigCache.getStoreCommonConfig();
        // The scale's unit comes from the store config, with KG when that config is null.
        WeightUnitEnum wu = commonConfig == null ? WeightUnitEnum.KG : WeightUnitEnum.getByIndex(commonConfig.bScaleUnitType);
        // The menu item's own unit, used to rescale its price to the scale's unit.
        WeightUnitEnum mu = WeightUnitEnum.getById(tv.MenuUnit);

        // The price is multiplied by the ratio of the two units' kg factors; e.g. a price of 10
        // with factors 1 and 0.5 gives 10 × (1 / 0.5) = 20, rounded by decimal2.
        double price = UnitUtils.decimal2(tv.MenuPrice1 * (mu.getKgUnit() / wu.getKgUnit()));

        //默认模块为TM_F
        if (CheckUtils.isEquals(commonConfig.bScaleDeviceType, BarcodeScaleDeviceTypeEnum.TM_A.getId())) {
            // Amount and unit kind are always passed as 0 from here.
            return parseToGoodsCmdWithTMA(plu, barcode, tv.MenuName, price, goodsKind, 0, 0, barcodeShopCode);
        } else {
            return parseToGoodsCmd(plu, barcode, tv.MenuName, price, goodsKind, 0, 0, barcodeShopCode);
        }

    }

    /**
     * @param plu 商品号
     * @param barcode 条码号
     * @param goodsName 商品名称
     * @param price 商品单价
     * @param goodsKind 商品种类  0表示称重商品，1表示定额商品
     * @param goodsAmountCount 商品金额
     * @param goodsUnitKind 商品单位
     * @param barcodeShopCode 商品编码前缀
     */
    private String parseToGoodsCmd(int plu, String barcode, String goodsName, double price, int goodsKind, int goodsAmountCount, int goodsUnitKind, String barcodeShopCode) {
        // Every field is fixed width: PLU 4 digits, barcode 7, price 6, amount 3, unit kind 5, so
        // values wider than that lengthen the command.
        final String cmdPlu = String.format("%04d", plu);
        final String cmdBarcode = String.format("%07d", ParseUtils.parseInt(barcode));
        // The price is sent in hundredths: 12.5 becomes 1250 and is padded to "001250".
        final String cmdPrice = String.format("%06d", (int) UnitUtils.decimal2(price * 100));
        final String cmdKind = String.valueOf(goodsKind);
        final String cmdAmount = String.format("%03d", goodsAmountCount);
        // The shop code is followed by two literal zeros in the record.
        final String cmdBarcodeShopCode = barcodeShopCode + "00";
        final String cmdUnitKind = String.format("%05d", goodsUnitKind);


        // Fields are joined between zero fillers in a fixed order, then "B", the name encoded by
        // parseToZoneCode, and the closing "CDE".
        return "!0V" + cmdPlu + "A" + cmdBarcode + cmdPrice + cmdKind + "000000" + cmdAmount + cmdBarcodeShopCode + "0000000000000" + cmdUnitKind + "0000000000000000000000000000B" + ParseUtils.parseToZoneCode(goodsName) + "CDE";
    }

    private String parseToGoodsCmdWithTMA(int plu, String barcode, String goodsName, double price, int goodsKind, int goodsAmountCount, int goodsUnitKind, String barcodeShopCode) {
        final String cmdPlu = String.format("%04d", plu);
        final String cmdBarcode = String.format("%07d", ParseUtils.parseInt(barcode));
        // Unlike the TM_F builder, the price is not multiplied by 100 here; it is converted with
        // ParseUtils.parseInt and padded to six digits.
        final String cmdPrice = String.format("%06d", ParseUtils.parseInt(Double.valueOf(price)));
        final String cmdKind = String.valueOf(goodsKind);
        final String cmdAmount = String.format("%03d", goodsAmountCount);
        final String cmdBarcodeShopCode = barcodeShopCode + "00";
        final String cmdUnitKind = String.format("%05d", goodsUnitKind);

        // The record layout matches the TM_F builder except that the name is encoded with
        // parseToUTF8Code.
        return "!0V" + cmdPlu + "A" + cmdBarcode + cmdPrice + cmdKind + "000000" + cmdAmount + cmdBarcodeShopCode + "0000000000000" + cmdUnitKind + "0000000000000000000000000000B" + ParseUtils.parseToUTF8Code(goodsName) + "CDE";
    }


    /**
     * Receives sync's callbacks: onProgress with the total and the count sent so far, onFailed
     * when an exception ends the transfer, and onFinish once at the very end whether or not a
     * failure came first.
     */
    public interface OnProgressListener {
        void onProgress(long target, long current);

        void onFinish();

        void onFailed(MException e);
    }
}
