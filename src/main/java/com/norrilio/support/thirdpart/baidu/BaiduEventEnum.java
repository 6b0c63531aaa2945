/*
 * Defines a fixed catalogue of analytics events for screens of a shop-management app, covering
 * goods, stock, members, points, promotions and ordering. Each constant pairs a string event id
 * with a readable Chinese label that names the page and the control used. Callers pick a constant
 * and read both values through the two getters; the enum holds no other state. In every constant
 * the id repeats the constant's own name, so valueOf(id) maps an id back to its constant.
 */
package com.norrilio.support.thirdpart.baidu;

public enum BaiduEventEnum {


    /**
     * Goods-management page events. The trailing number in each label, (01) to (17), gives the
     * event's position on that page, and all labels with the same page prefix share one sequence.
     */
    GM_PAGE_ENTER("GM_PAGE_ENTER", "商品管理页-进入(01)"),

    GM_CLICK_GOODS("GM_CLICK_GOODS", "商品管理页-点击商品，打开选择操作(02)"),

    GM_CLICK_EDIT("GM_CLICK_EDIT", "商品管理页-点击“编辑”按钮(03)"),

    GM_CLICK_SALE_OUT("GM_CLICK_SALE_OUT", "商品管理页-点击“估清”按钮(04)"),

    GM_CLICK_DROP_OFF("GM_CLICK_DROP_OFF", "商品管理页-点击“下架”按钮(05)"),

    GM_CLICK_DROP_ON("GM_CLICK_DROP_ON", "商品管理页-点击“上架”按钮(06)"),

    GM_CLICK_PRINT_BARCODE("GM_CLICK_PRINT_BARCODE", "商品管理页-点击“打印条码”按钮(07)"),

    GM_CLICK_PRINT_LABEL("GM_CLICK_PRINT_LABEL", "商品管理页-点击“打印价格标签”按钮(08)"),

    GM_CLICK_DELETE("GM_CLICK_DELETE", "商品管理页-点击“删除”按钮(09)"),

    GM_CLICK_STOCK_RECORD("GM_CLICK_STOCK_RECORD", "商品管理页-点击“库存变更记录”按钮(10)"),

    GM_CLICK_BATCH_MODEL("GM_CLICK_BATCH_MODEL", "商品管理页-点击“批量编辑模式”按钮(11)"),

    GM_CLICK_BATCH_PRINT("GM_CLICK_BATCH_PRINT", "商品管理页-点击“批量打印”按钮(12)"),

    GM_CLICK_BATCH_DROP_ON("GM_CLICK_BATCH_DROP_ON", "商品管理页-点击“批量商品上架”按钮(13)"),

    GM_CLICK_BATCH_DROP_OFF("GM_CLICK_BATCH_DROP_OFF", "商品管理页-点击“批量商品下架”按钮(14)"),

    GM_CLICK_BATCH_DELETE("GM_CLICK_BATCH_DELETE", "商品管理页-点击“批量删除”按钮(15)"),

    GM_CLICK_ALL("GM_CLICK_ALL", "商品管理页-点击“全部”按钮(16)"),

    GM_CLICK_SEARCH("GM_CLICK_SEARCH", "商品管理页-点击“搜索”按钮(17)"),


    /**
     * Label-template selection, plus the confirm, cancel and stop buttons of the batch print,
     * shelve, unshelve and delete modes. Unlike the page groups around them, these labels carry no
     * sequence number.
     */
    LABEL_SELECT_CLICK("LABEL_SELECT_CLICK", "选择标签模板-模板点击统计"),

    LABEL_MODEL_TOAST_COUNT("LABEL_MODEL_TOAST_COUNT", "标签模板页面-‘请选择标签打印机’Toast弹出次数"),

    LABEL_MODEL_PRINT_CLICK("LABEL_MODEL_PRINT_CLICK", "标签模板页面-点击‘打印’按钮"),

    BATCH_PRINT_CLICK_OK("BATCH_PRINT_CLICK_OK", "批量打印模式-点击‘确定’按钮"),

    BATCH_PRINT_CLICK_CANCEL("BATCH_PRINT_CLICK_CANCEL", "批量打印模式-点击‘取消’按钮"),

    BATCH_PRINT_CLICK_STOP("BATCH_PRINT_CLICK_STOP", "批量打印模式-点击‘终止打印’按钮"),

    BATCH_DROP_ON_CLICK_OK("BATCH_DROP_ON_CLICK_OK", "批量上架模式-点击‘确定’按钮"),

    BATCH_DROP_ON_CLICK_CANCEL("BATCH_DROP_ON_CLICK_CANCEL", "批量上架模式-点击‘取消’按钮"),

    BATCH_DROP_OFF_CLICK_OK("BATCH_DROP_OFF_CLICK_OK", "批量下架模式-点击‘确定’按钮"),

    BATCH_DROP_OFF_CLICK_CANCEL("BATCH_DROP_OFF_CLICK_CANCEL", "批量下架模式-点击‘取消’按钮"),

    BATCH_DELETE_CLICK_OK("BATCH_DELETE_CLICK_OK", "批量删除模式-点击‘确定’按钮"),

    BATCH_DELETE_CLICK_CANCEL("BATCH_DELETE_CLICK_CANCEL", "批量删除模式-点击‘取消’按钮"),


    /**
     * Onboarding guide events: leaving the guide, arrow and previous-step navigation, and the
     * buttons that open sample goods of each kind (barcode, clothing, dish, plain, set meal,
     * weighed).
     */
    GUIDE_CLICK_CLOSE("GUIDE_CLICK_CLOSE", "引导页面-点击‘跳出引导’按钮"),

    GUIDE_CLICK_LEFT("GUIDE_CLICK_LEFT", "引导页面-点击‘左箭头’按钮"),

    GUIDE_CLICK_RIGHT("GUIDE_CLICK_RIGHT", "引导页面-点击‘右箭头’按钮"),

    GUIDE_CLICK_PREVIOUS("GUIDE_CLICK_PREVIOUS", "引导页面-点击‘上一步’按钮"),

    GUIDE_CLICK_KNOW("GUIDE_CLICK_KNOW", "引导页面-点击‘我知道了’按钮"),

    GUIDE_CLICK_BARCODE_GOODS("GUIDE_CLICK_BARCODE_GOODS", "引导页面-点击‘查看标准条码商品’按钮"),

    GUIDE_CLICK_CLOTHING_GOODS("GUIDE_CLICK_CLOTHING_GOODS", "引导页面-点击‘查看服装商品’按钮"),

    GUIDE_CLICK_MENU("GUIDE_CLICK_MENU", "引导页面-点击‘查看菜品’按钮"),

    GUIDE_CLICK_NORMAL_GOODS("GUIDE_CLICK_NORMAL_GOODS", "引导页面-点击‘查看普通商品’按钮"),

    GUIDE_CLICK_SET("GUIDE_CLICK_SET","引导页面-点击‘查看套餐’按钮"),

    GUIDE_CLICK_WEIGHT_GOODS("GUIDE_CLICK_WEIGHT_GOODS","引导页面-点击‘查看称重商品’按钮"),

    /**
     * Stock screens for query, stock-in, stock-out and stocktaking each restart their numbering at
     * (01). On the last three, (06) marks the confirm button on the completion screen.
     */
    STOCK_QUERY_PAGE_ENTER("STOCK_QUERY_PAGE_ENTER", "库存查询页面-进入库存查询(01)"),

    STOCK_QUERY_CLICK_GOODS("STOCK_QUERY_CLICK_GOODS", "库存查询页面-点击商品，查询商品库存(02)"),

    STOCK_IN_PAGE_ENTER("STOCK_IN_PAGE_ENTER", "商品入库页面-进入商品入库(01)"),

    STOCK_IN_CLICK_PRINT("STOCK_IN_CLICK_PRINT", "商品入库页面-点击“打印”按钮(02)"),

    STOCK_IN_CLICK_FILTER("STOCK_IN_CLICK_FILTER", "商品入库页面-点击“筛选”按钮(03)"),

    STOCK_IN_CLICK_ADD("STOCK_IN_CLICK_ADD", "商品入库页面-点击“新增入库”按钮(04)"),

    STOCK_IN_CLICK_BILL_DETAIL("STOCK_IN_CLICK_BILL_DETAIL", "商品入库页面-点击“入库单详情”按钮(05)"),

    STOCK_IN_CLICK_OK("STOCK_IN_CLICK_OK", "商品入库作业页面-点击入库完成“确定”按钮(06)"),

    STOCK_OUT_PAGE_ENTER("STOCK_OUT_PAGE_ENTER", "商品出库页面-进入商品出库(01)"),

    STOCK_OUT_CLICK_PRINT("STOCK_OUT_CLICK_PRINT", "商品出库页面-点击“打印”按钮(02)"),

    STOCK_OUT_CLICK_FILTER("STOCK_OUT_CLICK_FILTER", "商品出库页面-点击“筛选”按钮(03)"),

    STOCK_OUT_CLICK_ADD("STOCK_OUT_CLICK_ADD", "商品出库页面-点击“新增出库”按钮(04)"),

    STOCK_OUT_CLICK_BILL_DETAIL("STOCK_OUT_CLICK_BILL_DETAIL", "商品出库页面-点击“出库单详情”按钮(05)"),

    STOCK_OUT_CLICK_OK("STOCK_OUT_CLICK_OK", "商品出库作业页面-点击出库完成“确定”按钮(06)"),

    STOCK_INVENTORY_PAGE_ENTER("STOCK_INVENTORY_PAGE_ENTER", "商品盘点库页面-进入商品盘点(01)"),

    STOCK_INVENTORY_CLICK_PRINT("STOCK_INVENTORY_CLICK_PRINT", "商品盘点库页面-点击“打印”按钮(02)"),

    STOCK_INVENTORY_CLICK_FILTER("STOCK_INVENTORY_CLICK_FILTER", "商品盘点库页面-点击“筛选”按钮(03)"),

    STOCK_INVENTORY_CLICK_ADD("STOCK_INVENTORY_CLICK_ADD", "商品盘点库页面-点击“新增盘点”按钮(04)"),

    STOCK_INVENTORY_CLICK_BILL("STOCK_INVENTORY_CLICK_BILL", "商品盘点库页面-点击“盘点单详情”按钮(05)"),

    STOCK_INVENTORY_CLICK_OK("STOCK_INVENTORY_CLICK_OK", "商品盘点库作业页面-点击盘点完成“确定”按钮(06)"),

    /**
     * Member list events, (01) to (10), including the three sort buttons for registration time,
     * balance and points.
     */
    MEMBER_LIST_PAGE_ENTER("MEMBER_LIST_PAGE_ENTER","会员列表页面-进入会员列表(01)"),

    MEMBER_LIST_CLICK_EDIT("MEMBER_LIST_CLICK_EDIT","会员列表页面-进入会员编辑页面(02)"),

    MEMBER_LIST_CLICK_RECHARGE("MEMBER_LIST_CLICK_RECHARGE","会员列表页面-点击“充值”按钮(03)"),

    MEMBER_LIST_CLICK_REVERT("MEMBER_LIST_CLICK_REVERT","会员列表页面-点击“还原”按钮(04)"),

    MEMBER_LIST_CLICK_CARD("MEMBER_LIST_CLICK_CARD","会员列表页面-点击“售卡”按钮(05)"),

    MEMBER_LIST_CLICK_MEMBER_ADD("MEMBER_LIST_CLICK_MEMBER_ADD","会员列表页面-点击“新增会员”按钮(06)"),

    MEMBER_LIST_CLICK_SEARCH("MEMBER_LIST_CLICK_SEARCH","会员列表页面-点击“搜索”按钮(07)"),

    MEMBER_LIST_CLICK_TIME_SORT("MEMBER_LIST_CLICK_TIME_SORT","会员列表页面-点击“注册时间”排序按钮(08)"),

    MEMBER_LIST_CLICK_BALANCE_SORT("MEMBER_LIST_CLICK_BALANCE_SORT","会员列表页面-点击“余额”排序按钮(09)"),

    MEMBER_LIST_CLICK_POINTS_SORT("MEMBER_LIST_CLICK_POINTS_SORT","会员列表页面-点击“积分”排序按钮(10)"),

    /**
     * Add-member, recharge and member-level events. Numbering restarts on each page, so (01)
     * identifies an event only together with its page prefix.
     */
    MEMBER_ADD_CLICK_CARD_ADD("MEMBER_ADD_CLICK_CARD_ADD","新增会员页面-点击“添加实体卡”按钮(01)"),

    MEMBER_ADD_CLICK_PASSWORD_ADD("MEMBER_ADD_CLICK_PASSWORD_ADD","新增会员页面-点击“添加支付密码”按钮(02)"),

    MEMBER_RECHARGE_CLICK_METHOD("MEMBER_RECHARGE_CLICK_METHOD","会员充值页面-选择“支付方式”按钮(01)"),

    MEMBER_LEVEL_PAGE_ENTER("MEMBER_LEVEL_PAGE_ENTER","会员等级页面-进入会员等级(01)"),

    MEMBER_LEVEL_CLICK_LEVEL_ADD("MEMBER_LEVEL_CLICK_LEVEL_ADD","会员等级页面-点击“新增等级”按钮(02)"),

    MEMBER_LEVEL_CLICK_EDIT("MEMBER_LEVEL_CLICK_EDIT","会员等级页面-进入会员等级编辑页面(03)"),

    /**
     * Points consumption and exchange pages, followed by member settings. The exchange page runs
     * from (01) to (06).
     */
    POINTS_CONSUME_PAGE_ENTER("POINTS_CONSUME_PAGE_ENTER","会员积分消耗页面-进入积分消耗页面(01)"),

    POINTS_EXCHANGE_PAGE_ENTER("POINTS_EXCHANGE_PAGE_ENTER","会员积分兑换页面-进入积分兑换(01)"),

    POINTS_EXCHANGE_CLICK_MEMBER("POINTS_EXCHANGE_CLICK_MEMBER","会员积分兑换页面-点击“选择会员”按钮(02)"),

    POINTS_EXCHANGE_CLICK_RECORD("POINTS_EXCHANGE_CLICK_RECORD","会员积分兑换页面-点击“兑换记录”按钮(03)"),

    POINTS_EXCHANGE_CLICK_ADD("POINTS_EXCHANGE_CLICK_ADD","会员积分兑换页面-点击“新增兑换商品”按钮(04)"),

    POINTS_EXCHANGE_CLICK_OK("POINTS_EXCHANGE_CLICK_OK","会员积分兑换页面-点击“确定兑换”按钮(05)"),

    POINTS_EXCHANGE_CLICK_CHANGE("POINTS_EXCHANGE_CLICK_CHANGE","会员积分兑换页面-点击“更改会员”按钮(06)"),

    MEMBER_SETTING_PAGE_ENTER("MEMBER_SETTING_PAGE_ENTER","会员设置页面-进入会员设置(01)"),

    MEMBER_SETTING_CLICK_BASE("MEMBER_SETTING_CLICK_BASE","会员设置页面-点击“基本设置”按钮(02)"),

    MEMBER_SETTING_CLICK_DISCOUNT("MEMBER_SETTING_CLICK_DISCOUNT","会员设置页面-点击“会员优惠设置”按钮(03)"),

    MEMBER_SETTING_CLICK_RECHARGE("MEMBER_SETTING_CLICK_RECHARGE","会员设置页面-点击“充值赠送”按钮(04)"),

    /**
     * Promotion setup pages for second-item discounts and buy-and-get-free offers, each with an
     * entry event and an add-activity event.
     */
    SECOND_DISCOUNT_PAGE_ENTER("SECOND_DISCOUNT_PAGE_ENTER","第二件优惠页面-进入第二件优惠(01)"),

    SECOND_DISCOUNT_CLICK_ADD("SECOND_DISCOUNT_CLICK_ADD","第二件优惠页面-点击“新增活动”按钮(02)"),

    BUY_GIFT_PAGE_ENTER("BUY_GIFT_PAGE_ENTER","买赠页面-进入买赠(01)"),

    BUY_GIFT_CLICK_ADD("BUY_GIFT_CLICK_ADD","买赠页面-点击“新增活动”按钮(02)"),

    /**
     * Ordering page events for the order-wide discount button and the per-line second-item,
     * buy-gift, price, discount and free-item buttons. The semicolon after the last constant ends
     * the constant list.
     */
    TABLE_MENU_CLICK_DISCOUNT("TABLE_MENU_CLICK_DISCOUNT","点餐页面-点击“折扣”按钮(01)"),

    TABLE_MENU_CLICK_ITEM_SECOND("TABLE_MENU_CLICK_ITEM_SECOND","点餐页面-点击列表“第二件优惠”按钮(02)"),

    TABLE_MENU_CLICK_ITEM_BUY_GIFT("TABLE_MENU_CLICK_ITEM_BUY_GIFT","点餐页面-点击列表“买赠”按钮(03)"),

    TABLE_MENU_CLICK_ITEM_PRICE("TABLE_MENU_CLICK_ITEM_PRICE","点餐页面-点击列表“价格”按钮(04)"),

    TABLE_MENU_CLICK_ITEM_DISCOUNT("TABLE_MENU_CLICK_ITEM_DISCOUNT","点餐页面-点击列表“折扣”按钮(05)"),

    TABLE_MENU_CLICK_ITEM_FREE("TABLE_MENU_CLICK_ITEM_FREE","点餐页面-点击列表“赠送”按钮(06)");


    /**
     * Identifier for the event, equal to the constant name in every constant, so renaming a
     * constant changes the id that callers read.
     */
    private String eventId;

    /**
     * Chinese label in "page-action" form, optionally ending in a (NN) position within that page.
     */
    private String eventName;


    /**
     * Enum constructors are implicitly private, so the set of events is fixed to the constants
     * above. Both fields are assigned here, and nothing in the enum changes them afterwards.
     */
    BaiduEventEnum(String eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }


    /**
     * Returns the id; for example, GM_CLICK_EDIT.getEventId() gives "GM_CLICK_EDIT".
     */
    public String getEventId() {
        return eventId;
    }


    /**
     * Returns the label; for GM_CLICK_EDIT that is the goods-management edit-button text ending in
     * (03).
     */
    public String getEventName() {
        return eventName;
    }

}
