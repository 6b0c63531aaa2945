/*
 * Catalogues the payment subjects the checkout knows, each keyed by a string id. Each subject
 * carries a name resource and may also carry a channel code, an online flag, hint and stress text,
 * a settings sort order, two visibility flags, an icon and three Yun POS flags. Static lookups
 * scan values() in declaration order and return the first match. On no match they fall back to
 * CASH, an empty string, null or false, depending on the method. getSubject and getSubjectVo turn
 * a constant into a StoreSubject or a SubjectVo and resolve text through ResUtils at call time.
 * getSettingShowSubjectList builds the settings list from the visibility flags, the store's pay
 * source and the current language.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

import java.util.List;

public enum MSubjectEnum {
    /**
     * From CASH through BEST_PAY_MARK, sort runs from 0 to 12, and that value is copied into
     * SubjectVo. The first nine subjects are also default-shown; the four MARK subjects are not.
     */
    CASH("001", R.string.cash, null, false, R.string.subject_cash_hint, 0, 0, true,
            true, R.mipmap.ic_subject_cash),
    MEMBER_CARD("011", R.string.subject_member_card, null, false, R.string.subject_member_card_hint, 0, 1, true,
            true, R.mipmap.ic_member_card),
    ON_ACCOUNT("004", R.string.on_account, null, false, R.string.on_account, 0, 2, true,
            true, R.mipmap.ic_checkout_on_account),
    CREDIT_CARD("002", R.string.subject_credit_card, null, false, R.string.subject_credit_card_hint, 0, 3, true,
            true, R.mipmap.ic_bank_card),
    CASH_COUPONS("014", R.string.subject_cash_coupons, null, false, R.string.subject_cash_coupons_hint, 0, 4, true,
            true, R.mipmap.ic_cash_coupons),
    MIX_PAY("000", R.string.subject_mix_pay, null, false, R.string.subject_mix_pay_hint, 0, 5, true,
            true, R.mipmap.ic_mix_pay),
    QR_PAY("28", R.string.subject_qr_pay, null, false, R.string.subject_qr_pay_hint, 0, 6, true,
            true, R.mipmap.ic_subject_qr_pay),
    QR_CARD_PAY("020", R.string.subject_qr_card_pay, null, false, R.string.subject_qr_card_pay_hint, R.string.subject_qr_card_pay_stress, 7, true,
            true, R.mipmap.ic_subject_custom),
    TUANGOU_COUPON("211", R.string.meituan_tuangou_coupon, null, false, R.string.meituan_tuangou_coupon_hint, 0, 8, true,
            true, R.mipmap.ic_checkout_on_account),

    WECHAT_PAY_MARK("021", R.string.subject_wechat_pay_mark, null, false, R.string.subject_wechat_pay_mark_hint, 0, 9, true,
            false, R.mipmap.ic_subject_wechat_mark),
    ALIPAY_MARK("026", R.string.subject_alipay_mark, null, false, R.string.subject_alipay_mark_hint, 0, 10, true,
            false, R.mipmap.ic_subject_alipay_mark),
    UNION_PAY_MARK("052", R.string.subject_union_pay_mark, null, false, R.string.subject_union_pay_mark_hint, 0, 11, true,
            false, R.mipmap.ic_subject_union_pay_mark),
    BEST_PAY_MARK("053", R.string.subject_best_pay_mark, null, false, R.string.subject_best_pay_mark_hint, 0, 12, true,
            false, R.mipmap.ic_subject_best_pay_mark),

    /**
     * From here to CASH_ON_DELIVERY the constants use the short constructors. Only WECHAT_PAY,
     * ALIPAY, ECNY_PAY, BEST_PAY and UNION_PAY get a code and onlinePay true. All of them leave
     * hint, sort, icon and both show flags at their defaults, so none of them appear in the
     * settings list.
     */
    WECHAT_PAY("008", R.string.subject_wechat_pay, "WX", true),
    ALIPAY("017", R.string.subject_alipay, "ZFB", true),
    ECNY_PAY("150", R.string.subject_ecny_pay, "ECNY", true),
    DEBIT_CARD("101", R.string.subject_debit_card),
    QQ_PAY("029", R.string.subject_qq_pay),
    COUNTING_CARD("200", R.string.counting_card),
    BEST_PAY("050", R.string.subject_best_pay, "YZF", true),
    UNION_PAY("051", R.string.subject_union_pay, "YSF", true),
    JX_PAY("138", R.string.subject_jx_pay),
    CASH_ON_DELIVERY("140", R.string.subject_cash_on_delivery),

    /**
     * These three use the ten-argument constructor, so their three Yun POS flags stay false and
     * isYunZhuoPay reports false for ids 800, 998 and 999. isSettingShow is false, which keeps
     * them out of the settings list.
     */
    XGD_POS_BANK_PAY("800", R.string.subject_yun_pos_card_pay, null, false, R.string.subject_best_pay_mark_hint, 0, 0,
            false, false, R.mipmap.ic_subject_cash),
    YUN_POS_BANK_PAY("998", R.string.subject_yun_pos_card_pay, null, false, R.string.subject_best_pay_mark_hint, 0, 0,
            false, false, R.mipmap.ic_subject_cash),
    YUN_POS_QRCODE_PAY("999", R.string.subject_yun_pos_qrcode_pay, null, false, R.string.subject_best_pay_mark_hint, 0, 0,
            false, false, R.mipmap.ic_subject_qr_pay),

    /** 云卓相关支付 */
    YUN_POS_MEMBER("1000", R.string.subject_yun_pos_member, true, false, true),
    YUN_POS_CASH("1001", R.string.subject_yun_pos_cash, true, false, true),
    YUN_POS_WECHAT_PAY("1003", R.string.subject_yun_pos_wechat_pay, true, false, true),
    YUN_POS_ALIPAY_PAY("1004", R.string.subject_yun_pos_alipay_pay, true, false, true),
    YUN_POS_BAIDU("1005", R.string.subject_yun_pos_baidu, true, false, true),
    /**
     * The only Yun POS subject flagged as bank pay rather than QR code pay, so isYunZhuoBankPay is
     * true only for id 1006.
     */
    YUN_POS_BANK_CARD_PAY("1006", R.string.subject_yun_pos_card_pay, true, true, false),
    YUN_POS_YIFUBAO("1007", R.string.subject_yun_pos_yifubao, true, false, true),
    YUN_POS_DIANPING("1008", R.string.subject_yun_pos_dianping, true, false, true),
    YUN_POS_JINGDONG("1009", R.string.subject_yun_pos_jingdong, true, false, true),
    /**
     * Shares the subject_union_pay name with UNION_PAY and YUN_POS_UNION_PAY, so a lookup by that
     * name resolves to UNION_PAY, which is declared first.
     */
    YUN_POS_BANK_QRCODE_PAY("1010", R.string.subject_union_pay, true, false, true),
    YUN_POS_XUNLIANG("1011", R.string.subject_yun_pos_xunlian, true, false, true),
    YUN_POS_YIZHIFU("1012", R.string.subject_yun_pos_yizhifu, true, false, true),
    YUN_POS_LONGZHIFU("1014", R.string.subject_yun_pos_longzhifu, true, false, true),
    YUN_POS_FENQI("1015", R.string.subject_yun_pos_fenqi, true, false, true),
    YUN_POS_JIFEN("1016", R.string.subject_yun_pos_jifen, true, false, true),
    YUN_POS_YIBAOKA("1017", R.string.subject_yun_pos_yibaoka, true, false, true),
    YUN_POS_QQ("1018", R.string.subject_yun_pos_qq, true, false, true),
    YUN_POS_SHANGKA("1019", R.string.subject_yun_pos_shangka, true, false, true),
    YUN_POS_WAIKA("1020", R.string.subject_yun_pos_waika, true, false, true),
    YUN_POS_YIDONGHEBAO("1021", R.string.subject_yun_pos_yidonghebao, true, false, true),
    YUN_POS_DIANZIXIANJIN("1022", R.string.subject_yun_pos_dianzixianjin, true, false, true),
    YUN_POS_GONGHANG("1023", R.string.subject_yun_pos_gonghang, true, false, true),
    YUN_POS_UNION_PAY("1026", R.string.subject_union_pay, true, false, true),;

    /**
     * Key for every by-id lookup. Each constant's id is distinct, so a lookup by id finds at most
     * one match.
     */
    private String id;
    private int nameResId;
    /**
     * Matched by getNameByCode and getMSubjectEnumByCode. It is null except for the five
     * online-pay constants.
     */
    public String code;
    private boolean onlinePay;
    /**
     * Zero means no hint; getSubjectVo maps any value of zero or less to null.
     */
    private int hintResId;
    private int stressResId;
    /**
     * Display order copied into SubjectVo. It is 0 for every constant not built with the
     * ten-argument constructor.
     */
    private int sort;
    private boolean isSettingShow;
    private boolean isDefaultShow;
    private int iconResId;
    /**
     * Set only through the five-argument constructor; it stays false for all other constants.
     */
    private boolean isYunPosPay;
    private boolean isYunPosBankPay;
    private boolean isYunPosQrcodePay;

    /**
     * Used by the Yun POS constants. It leaves code, hint, sort, icon and both show flags at their
     * defaults.
     */
    MSubjectEnum(String id, int nameResId,
                 boolean isYunPosPay, boolean isYunPosBankPay, boolean isYunPosQrcodePay) {
        this.id = id;
        this.nameResId = nameResId;
        this.isYunPosPay = isYunPosPay;
        this.isYunPosBankPay = isYunPosBankPay;
        this.isYunPosQrcodePay = isYunPosQrcodePay;
    }

    MSubjectEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    MSubjectEnum(String id, int nameResId, String code) {
        this.id = id;
        this.nameResId = nameResId;
        this.code = code;
    }

    MSubjectEnum(String id, int nameResId, String code, boolean onlinePay) {
        this.id = id;
        this.nameResId = nameResId;
        this.code = code;
        this.onlinePay = onlinePay;
    }

    MSubjectEnum(String id, int nameResId, String code, boolean onlinePay, int hintResId) {
        this.id = id;
        this.code = code;
        this.nameResId = nameResId;
        this.onlinePay = onlinePay;
        this.hintResId = hintResId;
    }

    /**
     * Full constructor for subjects that carry UI data. The Yun POS flags are not set here and
     * stay false.
     */
    MSubjectEnum(String id, int nameResId, String code, boolean onlinePay, int hintResId, int stressResId, int sort, boolean isSettingShow, boolean isDefaultShow, int iconResId) {
        this.id = id;
        this.code = code;
        this.nameResId = nameResId;
        this.onlinePay = onlinePay;
        this.hintResId = hintResId;
        this.stressResId = stressResId;
        this.sort = sort;
        this.isSettingShow = isSettingShow;
        this.isDefaultShow = isDefaultShow;
        this.iconResId = iconResId;
    }

    public String getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * Looks the name up through ResUtils on each call instead of storing it.
     */
    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public boolean isSettingShow() {
        return isSettingShow;
    }

    public boolean isDefaultShow() {
        return isDefaultShow;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Builds a new StoreSubject holding only the id and the resolved name.
     */
    public StoreSubject getSubject() {
        StoreSubject subject = new StoreSubject();
        subject.SubjectID = getId();
        subject.SubjectName = getName();
        return subject;
    }

    public SubjectVo getSubjectVo() {
        SubjectVo vo = new SubjectVo();
        vo.SubjectID = getId();
        vo.SubjectName = getName();
        // A resource id of 0 means the text is absent. For example, CASH has stressResId 0, so its
        // stress is null; QR_CARD_PAY is the only subject given stress text.
        vo.hint = (hintResId <= 0) ? null : ResUtils.getString(hintResId);
        vo.stress = (stressResId <= 0) ? null : ResUtils.getString(stressResId);
        vo.sort = sort;
        vo.iconResId = getIconResId();
        return vo;
    }

    /**
     * An id that matches no constant yields CASH's subject, so a miss looks the same as id "001".
     */
    public static StoreSubject getSubjectById(String id) {
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.id, id)){
                return mse.getSubject();
            }
        }
        return MSubjectEnum.CASH.getSubject();
    }

    /**
     * Falls back to CASH on no match instead of returning null.
     */
    public static MSubjectEnum getMSubjectEnumById(String id) {
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.id, id)){
                return mse;
            }
        }
        return MSubjectEnum.CASH;
    }

    /**
     * Matches on the code field. Most constants have a null code, so how a null argument is
     * handled depends on CheckUtils.isEquals. No match returns an empty string.
     */
    public static String getNameByCode(String code) {
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.code, code)){
                return mse.getName();
            }
        }
        return "";
    }

    public static String getNameById(String id) {
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.id, id)){
                return mse.getName();
            }
        }
        return "";
    }

    /**
     * Falls back to CASH on no match; for example, "YZF" gives BEST_PAY.
     */
    public static MSubjectEnum getMSubjectEnumByCode(String code) {
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.code, code)){
                return mse;
            }
        }
        return MSubjectEnum.CASH;
    }

    /**
     * Compares against resolved names, so the result depends on the current language. Names shared
     * by several constants resolve to the first one declared: the subject_yun_pos_card_pay name
     * returns XGD_POS_BANK_PAY ahead of YUN_POS_BANK_PAY and YUN_POS_BANK_CARD_PAY. Returns null,
     * not CASH, when nothing matches.
     */
    public static MSubjectEnum getMSubjectEnumByName(String name){
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.getName(), name)){
                return mse;
            }
        }
        return null;
    }

    /**
     * True only for the five constants with onlinePay set; an unknown id gives false.
     */
    public static boolean isOnlinePay(String id) {
        for(MSubjectEnum mse : MSubjectEnum.values()){
            if(CheckUtils.isEquals(mse.id, id)){
                return mse.onlinePay;
            }
        }
        return false;
    }

    /**
     * Compares directly with JX_PAY's id "138" instead of scanning the constants.
     */
    public static boolean isJxPay(String id) {
        return CheckUtils.isEquals(JX_PAY.getId(), id);
    }

    /**
     * An unknown id resolves to CASH, whose Yun POS flags are false, so the result is false. The
     * result is true for every constant from YUN_POS_MEMBER to YUN_POS_UNION_PAY.
     */
    public static boolean isYunZhuoPay(String id){
        MSubjectEnum mse = MSubjectEnum.getMSubjectEnumById(id);
        return mse != null && mse.isYunPosPay;
    }

    public static boolean isYunZhuoBankPay(String id){
        MSubjectEnum mse = MSubjectEnum.getMSubjectEnumById(id);
        return mse != null && mse.isYunPosBankPay;
    }

    /**
     * True for every Yun POS subject except YUN_POS_BANK_CARD_PAY.
     */
    public static boolean isYunZhuoQrcodePay(String id){
        MSubjectEnum mse = MSubjectEnum.getMSubjectEnumById(id);
        return mse != null && mse.isYunPosQrcodePay;
    }

    /**
     * 在设置界面显示
     */
    public static boolean isSettingShow(String id) {
        for (MSubjectEnum mse : MSubjectEnum.values()) {
            if (CheckUtils.isEquals(mse.id, id)) {
                // isOverseasHideSubject returns false, so this equals the constant's own flag,
                // which is true for CASH through BEST_PAY_MARK. An id that matches nothing gives
                // false.
                return !isOverseasHideSubject(id) && mse.isSettingShow;
            }
        }
        return false;
    }

    /**
     * 获取设置界面应该显示的科目
     */
    public static List<SubjectVo> getSettingShowSubjectList() {
        List<SubjectVo> list = Lists.newArrayList();
        // Walks the constants in declaration order, which for the visible ones matches their sort
        // values 0 to 12.
        for (MSubjectEnum mse : MSubjectEnum.values()) {
            if (mse.isSettingShow() && !isOverseasHideSubject(mse.getId())) {
                // When StoreCache.isSxPayFrom() is true, member card, QR pay and QR card pay are
                // dropped, so the 13 visible subjects become 10.
                if((mse == MSubjectEnum.MEMBER_CARD || mse == MSubjectEnum.QR_PAY || mse == QR_CARD_PAY) && StoreCache.isSxPayFrom()){
                    continue;
                }
                // QR_CARD_PAY is also dropped when the system language id equals the Uyghur entry
                // of LanguageTypeEnum.
                if(mse == QR_CARD_PAY && LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang())){
                    continue;
                }
                list.add(mse.getSubjectVo());
            }
        }
        return list;
    }

    /**
     * 是否是默认科目
     */
    public static boolean isDefaultSubject(String id) {
        // Matches against all constants regardless of isDefaultShow, so any declared id, for
        // example "1026", returns true.
        for (MSubjectEnum mse : MSubjectEnum.values()) {
            if (CheckUtils.isEquals(mse.getId(), id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是海外版本要隐藏的支付科目
     */
    private static boolean isOverseasHideSubject(String id) {
        // Returns false for every id, so the overseas checks in isSettingShow and
        // getSettingShowSubjectList never hide a subject.
        return false;
    }

}
