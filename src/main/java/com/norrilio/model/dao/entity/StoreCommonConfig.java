/*
 * Holds the store's general settings as plain public fields with no table annotations, unlike the
 * annotated entity classes around it. Many fields get defaults at construction. A new instance
 * already has whole-bill discount on at rate 1, one print copy for each ticket type, a 3000 ms
 * advert interval, the ￥ symbol, and enum-derived defaults for decimal places, label templates,
 * scale device and camera type. Primitive fields that have no default start at false or 0, while
 * boxed Boolean and Integer fields stay null until set, so readers must null-check them. The only
 * logic is getGoodsImageShowType, which combines two fields into one display mode.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.constant.res.BarcodeScaleDeviceTypeEnum;
import com.norrilio.constant.res.CameraTypeEnum;
import com.norrilio.constant.res.DecimalPlacesEnum;
import com.norrilio.constant.res.FrontTicketMenuAmountShowTypeEnum;
import com.norrilio.constant.res.FrontTicketMenuDividerShowTypeEnum;
import com.norrilio.constant.res.GoodsImageShowTypeEnum;
import com.norrilio.constant.res.LabelLocalTemplateEnum;
import com.norrilio.constant.res.LabelWeightTagModelEnum;

import java.util.List;

/**
 * 通用配置表, 关于该门店的各种默认信息都设置在该表
 */
public class StoreCommonConfig {
    /**
     * 扫码枪开关<br/>
     * 0：关闭, 1：打开
     */
    public boolean barCodeSwitch;
    /**
     * 扫码枪类型<br/>
     * 0: 连接线  1：蓝牙连接
     */
    public int barCodeType;
    /**
     * 沽清开关（库存管理开关）<br/>
     * 0：关闭，1：打开
     */
    public boolean stockSwitch;
    /**
     * 是否启用沽清（单品估清之后是否可以购买）<br/>
     * 0：不启用，1：启用
     */
    public boolean stockLowSellSwitch;
    /**
     * 整单折扣开关<br/>
     * 0：关闭，1：打开
     */
    public boolean billDiscountSwitch = true;
    /**
     * 默认整单折扣<br/>
     * 0.5 表示5折
     */
    public double billDiscountRate = 1;
    /**
     * 商品成本开关<br/>
     * 0：关闭，1：打开
     */
    public boolean costPriceSwitch;
    /**
     * 称重开关<br/>
     * 0：关闭，1：打开
     */
    public boolean weightScaleSwitch;
    /**
     * 条码称开关<br/>
     * 0：关闭，1：打开
     */
    public boolean barcodeScaleSwitch;
    /**
     * 副收银开关<br/>
     * 0：关闭，1：打开
     */
    public boolean viceCashierSwitch;
    /**
     * 是否启用计次充值
     */
    public boolean countingCardSwitch;
    /**
     * 金额末尾抹零
     */
    public int cashWipeZeroType;
    /**
     * 菜单排序类型：0-销量排序，1-自定义排序，2-编码排序，3-名称排序，4-价格排序（默认0）--如果多一个时间排序，那就是5
     */
    public int menuSortType;
    /**
     * 条码商品相关设置<br/>
     * 0：关闭，1：打开
     */
    public boolean barcodeGoodsSwitch;
    /**
     * 表示门店是否开启了组合套餐<br/>
     * 0：关闭，1：打开
     */
    public boolean setGoodsSwitch = true;
    /**
     * 提成开关<br/>
     * 0：关闭，1：打开
     */
    public boolean commissionSwitch;
    /**
     * 提成设置类型清<br/>
     * 1：概括设置，2：菜单类别设置，3：商品设置，4：技师设置
     */
    public Integer commissionConfigType;
    /**
     * 提成用户类型<br/>
     * 1：无，2：内部用户，3：外部用户
     */
    public Integer commissionUserType;
    /**
     * 小票打印字体，1-大号，0-小号
     */
    public int printFontType;
    /**
     * 结算、点餐小票打印字体，0：小，1：大
     */
    public Integer passFontType;
    /**
     * 通行小票打印字体，0：小，1：大
     */
    public Integer passSetFontType;
    /**
     * 点餐小票打印字体，0：小，1：大
     */
    public Integer partFontType;
    /**
     * 打印小票，LOGO大小<br/>
     * 1-9之间
     */
    public Integer storeLogoPrintSize;
    /**
     * 结算、点餐小票，门店名称刷字<br/>
     * 0:正常，1：大号，2：超大
     */
    public Integer storeNameFontType;
    /**
     * 补充添台开关<br/>
     * 0：关闭，1：打开
     */
    public boolean tablePeopleCountSwitch = true;
    /**
     * 补充买单开关<br/>
     * 0：关闭，1：打开
     */
    public boolean tablePayBillSwitch = true;
    /**
     * 应收金额去尾<br/>
     * 0：关闭，1：打开
     */
    public boolean reduceMantissaSwitch = true;
    /**
     * 开始结账显示应收 开关<br/>
     * 0：关闭，1：打开
     */
    public boolean totalReceivableSwitch = true;
    /**
     * 商品默认是否全部显示<br/>
     * 0: 默认全部显示   1: 默认只显示原商品，规格不显示
     */
    public boolean goodsAllShowSwitch = true;
    /**
     * 菜品是否显示图片
     */
    public boolean goodsImageShowSwitch;
    /**
     * 商品是否展示图片-展示类型<br/>
     * 0-不显示, 1-显示小图, 2-显示大图
     */
    public int goodsImageShowType = -1;
    /**
     * 零钱兑换开关<br/>
     * 0：关闭    1：打开
     */
    public boolean spareCashSwitch = true;
    /**
     * 订单菜品是否合并<br/>
     * 0：不合并    1：合并<br/>
     * 是根据设置页面中配置
     */
    public Boolean goodsOrderMergeSwitch;
    /**
     * 快餐、点餐开关<br/>
     * 1：开启
     */
    public boolean selfOrderSwitch;
    /**
     * 条码称冲正位数<br/>
     * 默认为10
     */
    public int barcodeScaleShopCode = 10;
    /**
     * 条码称单位类型<br/>
     * 1：公斤
     */
    public int bScaleUnitType;
    /**
     * 条码称型号<br/>
     * CAS等
     */
    public String bScaleModelType;
    /**
     * 条码称设备类型<br/>
     * 0： 台式， 1：手持
     */
    public String bScaleDeviceType = BarcodeScaleDeviceTypeEnum.TM_F.getId();
    /**
     * 标签模板类型 - 重量标签<br/>
     */
    public String weightTagModelType = LabelWeightTagModelEnum.WEIGHT_4030.getType();
    /**
     * 标签促 - 重量标签<br/>
     * true-开启   false-关闭
     */
    public boolean weightUnitSwitch = true;
    /**
     * 标签模板类型 - 价格标签<br/>
     */
    public String priceTagModelType;
    /**
     * 新结账小票默认打印联数<br/>
     */
    public int checkoutPrintCount = 1;
    /**
     * 通行小票默认打印数量<br/>
     */
    public int passPrintCount = 1;
    /**
     * 点餐小票默认打印数量<br/>
     */
    public int partPrintCount = 1;
    /**
     * 语言类型<br/>
     */
    public String languageType;
    /**
     * 二维码卡支付专用的播报语音
     */
    public String qrCardPaySpeechDevice;

    //   ------------------- 国际化相关字段 ---------------------------------

    /**
     * 开启含税价格开关<br/>
     * 0：关闭, 1：打开
     */
    public boolean taxRateSwitch;
    /**
     * 默认含税率
     */
    public double taxRate;
    /**
     * 无服务费时的含税率
     */
    public Integer taxRateNoService;
    /**
     * 开启人脸识别会员登录
     */
    public boolean memberFaceSwitch;
    /**
     * 人脸识别类型
     */
    public int memberCameraType = CameraTypeEnum.USB.getId();
    /**
     * 开启密码登陆
     */
    public boolean memberPasswordSwitch = true;
    /**
     * 待机广告开关
     */
    public boolean screenAdvertSwitch;
    /**
     * 广告切换间隔(ms)
     */
    public long screenAdvertInterval = 3 * 1000;
    /**
     * 是否是双语小票
     */
    public boolean bilingualTicketSwitch;
    /**
     * 双语(多语)类型
     */
    public List<String> bilingualLocaleArray;
    /**
     * 价格符号
     */
    public String currencySymbol = "￥";
    /**
     * 快速查询开关
     */
    public boolean quickSearchSwitch = true;

    /**
     * 是否上传云端: 1 上传, 0 没有
     */
    public int upload = 1;
    /**
     * 小数位数（去尾、四舍五入属于计算方式！）
     *   0: 0,1,2,3,4,.....
     *   1: 0.1, 0.2,0.3,....
     *   2: 0.12,0.25,.....
     *   3: 0.165,
     */
    public int decimalPlaces = DecimalPlacesEnum.TWO.getId();

    /**
     * 份标签类型
     */
    public String partTagModelType = LabelLocalTemplateEnum.PART_4030.getType();
    /**
     * 西式账单标签类型
     */
    public String takeoutTagModelType = LabelLocalTemplateEnum.TAKEOUT_4030.getType();

    /**
     * 留言字体大小：0-小号 1-中号 2-大号 3-超大号
     */
    public Integer takeoutRemarkFont;
    /**
     * 菜品字体大小
     */
    public Integer takeoutMenuFont;
    /**
     * 地址和电话字体大小
     */
    public Integer takeoutAddressFont;

    /**
     * 是否开启服饰类商品
     */
    public Boolean clothingGoodsSwitch;

    /**
     * 是否开启双类别切换
     */
    public Boolean twoCategorySwitch;
    /**
     * 是否开启账号登陆
     */
    public Boolean accountLoginSwitch;

    /**
     * 是否开启通行打印分单打印应收
     */
    public Boolean passPrintAmountSwitch;
    /**
     * 是否开启点餐打印分单打印应收
     */
    public Boolean partPrintAmountSwitch;
    /**
     * 结算小票明细是否按分类打印
     */
    public Integer checkoutPrintGroupType;
    /**
     * 结账后是否自动关闭
     */
    public Boolean checkoutAutoCloseSwitch;
    /**
     * 账单中分割线类型
     * {@link FrontTicketMenuDividerShowTypeEnum}
     */
    public Integer ticketMenuDividerShowType = FrontTicketMenuDividerShowTypeEnum.SHOW_1.getId();
    /**
     * 账单中金额显示
     * {@link FrontTicketMenuAmountShowTypeEnum}
     */
    public Integer ticketMenuAmountShowType = FrontTicketMenuAmountShowTypeEnum.DISCOUNT_PRICE.getId();
    /**
     * RFID设备开关
     */
    public Boolean rfidApplianceSwitch;
    /**
     * 是否开启企业微信
     */
    public Boolean phoneBookSwitch;
    /**
     * 采购管理开关
     */
    public Boolean purchaseManageSwitch;
    /**
     * 快餐、点餐开关开启后是否需要菜品打印开关
     */
    public Boolean quickCashCheckoutSwitch;
    /**
     * 是否开启快速挂单
     */
    public Boolean quickHangBillSwitch;
    /**
     * 交接班列表保存配置
     * 1、交接班只有操作人
     * 2、交接班只看本人
     * 3、交接班可以看所有人
     */
    public Integer shiftShowType;
    /**
     * 点菜是否可查看提成页面
     */
    public Boolean commissionSeeSwitch;
    /**
     * 快餐、点餐是否开启押金配置
     */
    public Boolean menuDepositSwitch;
    /**
     * 是否启用手动挂账
     */
    public Boolean manualAccountSwitch;

    /**
     * 商品图片展示类型，未设置时按图片显示开关决定：显示大图或不显示
     */
    public int getGoodsImageShowType(){
        // goodsImageShowType starts at -1 instead of 0. The stored type is used as is unless it
        // matches the UNKNOWN id. In that case the boolean goodsImageShowSwitch decides the result
        // instead. Any other value, including one outside the enum, passes straight through to the
        // final return.
        if (goodsImageShowType == GoodsImageShowTypeEnum.UNKNOWN.getId()) {
            // The boolean can yield only two modes: true gives the BIG_IMAGE id and false gives
            // the NO_IMAGE id. The small-image mode listed on the field can therefore come only
            // from an explicitly stored type. Example: with an unknown type and the switch set to
            // true, the call returns BIG_IMAGE's id. With the switch false, it returns NO_IMAGE's
            // id.
            return (goodsImageShowSwitch ? GoodsImageShowTypeEnum.BIG_IMAGE
                    : GoodsImageShowTypeEnum.NO_IMAGE).getId();
        }
        // Returns the persisted value without any range check. Code that reads the field directly
        // sees this raw value and skips the fallback above, so the two can disagree when the type
        // is unknown.
        return goodsImageShowType;
    }

    /**
     * Used only for diagnostic text. Nothing in this class parses the string back into a config.
     */
    @Override
    public String toString() {
        // Prints goodsImageShowType as the raw field, not through the getter, so an unresolved
        // type appears as stored rather than as the mode getGoodsImageShowType would give. Boxed
        // fields that are still null print as null, and bilingualLocaleArray prints through the
        // List's own toString. Most fields appear here, but not every one, so the output cannot be
        // taken as a full snapshot of the config.
        return "StoreCommonConfig{" +
                "barCodeSwitch=" + barCodeSwitch +
                ", barCodeType=" + barCodeType +
                ", stockSwitch=" + stockSwitch +
                ", stockLowSellSwitch=" + stockLowSellSwitch +
                ", billDiscountSwitch=" + billDiscountSwitch +
                ", billDiscountRate=" + billDiscountRate +
                ", costPriceSwitch=" + costPriceSwitch +
                ", barcodeScaleSwitch=" + barcodeScaleSwitch +
                ", weightScaleSwitch=" + weightScaleSwitch +
                ", viceCashierSwitch=" + viceCashierSwitch +
                ", countingCardSwitch=" + countingCardSwitch +
                ", cashWipeZeroType=" + cashWipeZeroType +
                ", menuSortType=" + menuSortType +
                ", barcodeGoodsSwitch=" + barcodeGoodsSwitch +
                ", setGoodsSwitch=" + setGoodsSwitch +
                ", commissionSwitch=" + commissionSwitch +
                ", commissionConfigType=" + commissionConfigType +
                ", commissionUserType=" + commissionUserType +
                ", printFontType=" + printFontType +
                ", passFontType=" + passFontType +
                ", passSetFontType=" + passSetFontType +
                ", partFontType=" + partFontType +
                ", storeLogoPrintSize=" + storeLogoPrintSize +
                ", storeNameFontType=" + storeNameFontType +
                ", tablePeopleCountSwitch=" + tablePeopleCountSwitch +
                ", tablePayBillSwitch=" + tablePayBillSwitch +
                ", reduceMantissaSwitch=" + reduceMantissaSwitch +
                ", totalReceivableSwitch=" + totalReceivableSwitch +
                ", goodsImageShowSwitch=" + goodsImageShowSwitch +
                ", goodsAllShowSwitch=" + goodsAllShowSwitch +
                ", goodsImageShowType=" + goodsImageShowType +
                ", goodsOrderMergeSwitch=" + goodsOrderMergeSwitch +
                ", spareCashSwitch=" + spareCashSwitch +
                ", selfOrderSwitch=" + selfOrderSwitch +
                ", barcodeScaleShopCode=" + barcodeScaleShopCode +
                ", bScaleUnitType=" + bScaleUnitType +
                ", bScaleModelType='" + bScaleModelType + '\'' +
                ", bScaleDeviceType='" + bScaleDeviceType + '\'' +
                ", weightTagModelType='" + weightTagModelType + '\'' +
                ", weightUnitSwitch=" + weightUnitSwitch +
                ", priceTagModelType='" + priceTagModelType + '\'' +
                ", checkoutPrintCount=" + checkoutPrintCount +
                ", passPrintCount=" + passPrintCount +
                ", partPrintCount=" + partPrintCount +
                ", languageType='" + languageType + '\'' +
                ", qrCardPaySpeechDevice='" + qrCardPaySpeechDevice + '\'' +
                ", taxRateSwitch=" + taxRateSwitch +
                ", taxRate=" + taxRate +
                ", taxRateNoService=" + taxRateNoService +
                ", memberFaceSwitch=" + memberFaceSwitch +
                ", memberCameraType=" + memberCameraType +
                ", memberPasswordSwitch=" + memberPasswordSwitch +
                ", screenAdvertSwitch=" + screenAdvertSwitch +
                ", screenAdvertInterval=" + screenAdvertInterval +
                ", bilingualTicketSwitch=" + bilingualTicketSwitch +
                ", bilingualLocaleArray=" + bilingualLocaleArray +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", quickSearchSwitch=" + quickSearchSwitch +
                ", upload=" + upload +
                ", decimalPlaces=" + decimalPlaces +
                ", partTagModelType='" + partTagModelType + '\'' +
                ", takeoutTagModelType='" + takeoutTagModelType + '\'' +
                ", takeoutRemarkFont=" + takeoutRemarkFont +
                ", takeoutMenuFont=" + takeoutMenuFont +
                ", takeoutAddressFont=" + takeoutAddressFont +
                ", clothingGoodsSwitch=" + clothingGoodsSwitch +
                ", twoCategorySwitch=" + twoCategorySwitch +
                ", accountLoginSwitch=" + accountLoginSwitch +
                ", passPrintAmountSwitch=" + passPrintAmountSwitch +
                ", partPrintAmountSwitch=" + partPrintAmountSwitch +
                ", checkoutPrintGroupType=" + checkoutPrintGroupType +
                ", ticketMenuDividerShowType=" + ticketMenuDividerShowType +
                ", ticketMenuAmountShowType=" + ticketMenuAmountShowType +
                ", rfidApplianceSwitch=" + rfidApplianceSwitch +
                ", phoneBookSwitch=" + phoneBookSwitch +
                ", purchaseManageSwitch=" + purchaseManageSwitch +
                ", menuDepositSwitch=" + menuDepositSwitch +
                ", quickHangBillSwitch=" + quickHangBillSwitch +
                '}';
    }
}
