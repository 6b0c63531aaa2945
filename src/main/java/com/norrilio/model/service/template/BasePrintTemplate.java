/*
 * Builds the shared parts of a receipt on an IPrinter: the store header and footer, the goods
 * list, a seller line, card-payment slip blocks, tax totals and cash-drawer opening.
 * printBillItemList picks one of four goods layouts from the configured custom-content flags, the
 * print type and the checkout grouping setting. When merging is enabled it first calls
 * mergeBillItemList, which replaces vo.billItemList, so the layout that follows prints the merged
 * lines. Each layout switches fonts per row and ends on font 1, so the next section starts at the
 * default size.
 */
package com.norrilio.model.service.template;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BillYunPosStateEnum;
import com.norrilio.constant.res.CheckoutPrintGroupTypeEnum;
import com.norrilio.constant.res.FrontTicketMenuAmountShowTypeEnum;
import com.norrilio.constant.res.FrontTicketMenuDividerShowTypeEnum;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.PrintCustomContentEnum;
import com.norrilio.constant.res.PrintFontTypeEnum;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.controller.manager.BilingualTicketManager;
import com.norrilio.model.service.template.entity.PrintBaseVo;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.manager.HBHManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.thirdpart.HCDPosManager;
import com.norrilio.support.thirdpart.NeostraManager;
import com.norrilio.support.thirdpart.SunMiManager;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for IPrintTemplate implementations. It holds only static final arrays, so every
 * helper works from its arguments and the static configuration caches.
 */
public abstract class BasePrintTemplate implements IPrintTemplate {

    // 竖版4-2-3
    protected static final int[] GOODS_WIDTH = new int[]{4, 2, 3};
    /**
     * GOODS_WIDTH gives the relative width of the three single-line columns (name, quantity,
     * amount) and GOODS_ALIGN the matching alignment code per column. Both must have the same
     * length as the arrays built by parseToSingleTemplateArray and parseToSetSingleTemplateArray.
     */
    protected static final int[] GOODS_ALIGN = new int[]{0, 2, 2};
    // 竖版4-2-2-2(小票48字符)
    protected static final int[] GOODS_WIDTH2 = new int[]{4, 2, 2, 2};
    /**
     * Four-column variant (name, quantity, unit price, amount), used only when
     * config.lineCharNumber is exactly 48. It pairs with parseToSingleTemplateArray2 and
     * parseToSetSingleTemplateArray2.
     */
    protected static final int[] GOODS_ALIGN2 = new int[]{0, 2, 2, 2};

    /**
     * Collects the distinct, non-empty commission user names in bill order and joins them with
     * "、". For example, items with names A, B, A and an empty name give "A、B". Nothing is written
     * when there are no items, no names, or the PRINT_SELLER flag is absent.
     */
    protected void printSeller(IPrinter printer, PrintBillVo vo, PrinterConfig config) throws Exception {
        if (CheckUtils.isEmpty(vo.billItemList)) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (PrintBillItemVo item : vo.billItemList) {
            // An empty name and an already-collected name are both skipped, so each seller appears
            // once in order of first appearance.
            if (CheckUtils.isEmpty(item.commissionUserName) || list.contains(item.commissionUserName)) {
                continue;
            }
            list.add(item.commissionUserName);
        }
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        String seller = ParseUtils.parseToSplitText(list, "、");
        if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.PRINT_SELLER)) {
            printer.writeln(BilingualTicketManager.getStringIndex(R.string.seller) + seller);
        }
    }

    /**
     * 打印商品列表
     */
    protected void printBillItemList(IPrinter printer, PrintBillVo vo, PrinterConfig config, boolean isBackground) throws Exception {
        // 把相同的商品合并
        if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.GOODS_MERGE)) {
            // mergeBillItemList replaces vo.billItemList with merged entries before any layout
            // reads it. The caller's vo therefore keeps the merged list after printing.
            mergeBillItemList(vo);
        }
        if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.GOODS_SINGLE)) {
            // Grouping by position applies only to checkout tickets whose configured group type is
            // BY_POSITION. Every other print type takes the ungrouped layout, even when that
            // setting is on.
            if (PrintTypeEnum.CHECKOUT.getId().equals(vo.printType) && CommonConfigCache.checkoutPrintGroupType() == CheckoutPrintGroupTypeEnum.BY_POSITION.getId()) {
                printBillItemSingleTemplateGroupCategory(printer, vo, config, isBackground);
            } else {
                printBillItemSingleTemplate(printer, vo, config, isBackground);
            }
        } else {
            if (PrintTypeEnum.CHECKOUT.getId().equals(vo.printType) && CommonConfigCache.checkoutPrintGroupType() == CheckoutPrintGroupTypeEnum.BY_POSITION.getId()) {
                printBillItemDoubleTemplateGroupCategory(printer, vo, config, isBackground);
            } else {
                printBillItemDoubleTemplate(printer, vo, config, isBackground);
            }
        }
    }

    /**
     * 打印单行商品模板
     */
    private void printBillItemSingleTemplate(IPrinter printer, PrintBillVo vo,
                                             PrinterConfig config, boolean isBackground) throws Exception {
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        // Main item rows use the configured menu font. Set-menu children, dividers and the final
        // reset use font 1.
        int printFont = PrintFontTypeEnum.getFontById(CommonConfigCache.getPrintFontType());
        // Only a width of exactly 48 characters selects the four-column layout; any other width
        // uses three columns.
        boolean is48Charator = config.lineCharNumber == 48;
        // 是否显示分割线
        boolean showDivider = CommonConfigCache.ticketMenuDividerShowType() == FrontTicketMenuDividerShowTypeEnum.SHOW_1.getId();
        // 菜单'小计'金额显示(原价)
        boolean useSrcPrice = CommonConfigCache.ticketMenuAmountShowType() == FrontTicketMenuAmountShowTypeEnum.SRC_PRICE.getId();
        // An empty or null item list prints nothing, not even the leading separator line.
        if (!CheckUtils.isEmpty(vo.billItemList)) {
            printer.writeLine();
            if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.GOODS_TITLE)) {
                if (is48Charator) {
                    printer.writeln(BilingualTicketManager.getStringArray(R.array.retail_print_goods), GOODS_WIDTH2, GOODS_ALIGN2);
                } else {
                    printer.writeln(BilingualTicketManager.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
                }
                printer.writeLineChild();
            }
            for (int i = 0; i < vo.billItemList.size(); i++) {
                // 设置菜单字体大小
                printer.setFont(printFont);
                PrintBillItemVo item = vo.billItemList.get(i);
                if (is48Charator) {
                    // The row arrays must match the width and alignment arrays in length: four
                    // entries for 48 characters, three otherwise.
                    printer.writeln(parseToSingleTemplateArray2(item, useSrcPrice), GOODS_WIDTH2, GOODS_ALIGN2);
                } else {
                    printer.writeln(parseToSingleTemplateArray(item, useSrcPrice), GOODS_WIDTH, GOODS_ALIGN);
                }
                // Set-menu children print under their parent in font 1, with "-" in the price and
                // amount columns.
                if (!CheckUtils.isEmpty(item.setBillItemList)) {
                    printer.setFont(1);
                    for (PrintBillItemVo setItem : item.setBillItemList) {
                        if (is48Charator) {
                            printer.writeln(parseToSetSingleTemplateArray2(setItem), GOODS_WIDTH2, GOODS_ALIGN2);
                        } else {
                            printer.writeln(parseToSetSingleTemplateArray(setItem), GOODS_WIDTH, GOODS_ALIGN);
                        }
                    }
                }
                if (showDivider) {
                    // The divider goes only between items, never after the last one, so no extra
                    // line comes before the next section.
                    if (i < vo.billItemList.size() - 1) {
                        printer.setFont(1);
                        printer.writeLineChild();
                    }
                }
            }
            // Leaves the printer at font 1 for whatever section follows.
            printer.setFont(1);
        }
    }

    /**
     * 打印单行商品模板（按位置分组类型）
     */
    private void printBillItemSingleTemplateGroupCategory(IPrinter printer, PrintBillVo vo,
                                                          PrinterConfig config, boolean isBackground) throws Exception {
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int printFont = PrintFontTypeEnum.getFontById(CommonConfigCache.getPrintFontType());
        boolean is48Charator = config.lineCharNumber == 48;
        // 菜单'小计'金额显示(原价)
        boolean useSrcPrice = CommonConfigCache.ticketMenuAmountShowType() == FrontTicketMenuAmountShowTypeEnum.SRC_PRICE.getId();
        // Returns before writing anything when there are no items, so no separator or title is
        // printed.
        if (CheckUtils.isEmpty(vo.billItemList)) {
            return;
        }
        // Items are bucketed by groupName. A HashMap accepts a null key, so items without a group
        // collect under null. Its iteration order is not insertion order, so groups may print in a
        // different order than they appear in the bill.
        Map<String, List<PrintBillItemVo>> groupList = new HashMap<>();
        // 各小组合计
        Map<String, Double> groupAmount = new HashMap<>();
        for (PrintBillItemVo item : vo.billItemList) {
            List<PrintBillItemVo> items = groupList.get(item.groupName);
            if (items == null) {
                items = new ArrayList<>();
                groupList.put(item.groupName, items);
            }
            items.add(item);
            Double amount = groupAmount.get(item.groupName);
            if (amount == null) {
                amount = 0d;
            }
            // The group total is rounded to two decimals after each addition. For example, amounts
            // 12.5 and 3.25 in one group give 15.75.
            amount = UnitUtils.decimal2(item.amount + amount);
            groupAmount.put(item.groupName, amount);
        }
        printer.writeLine();
        if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.GOODS_TITLE)) {
            if (is48Charator) {
                printer.writeln(BilingualTicketManager.getStringArray(R.array.retail_print_goods), GOODS_WIDTH2, GOODS_ALIGN2);
            } else {
                printer.writeln(BilingualTicketManager.getStringArray(R.array.print_goods), GOODS_WIDTH, GOODS_ALIGN);
            }
        }
        // Each group prints a centred header line with "-" as the fill character, then its items.
        // This layout puts no dividers between items.
        for (String groupName : groupList.keySet()) {
            List<PrintBillItemVo> list = groupList.get(groupName);
            // The total is read with the original key before an empty name is relabelled, so null
            // or empty groups still find their amount.
            Double amount = groupAmount.get(groupName);
            // A null or empty group name is shown as "其他" in the header only; the map keys are
            // unchanged.
            if (CheckUtils.isEmpty(groupName)) {
                groupName = "其他";
            }
            // The header shows the group name followed by the group total in parentheses, for
            // example a name and 15.75.
            String text = String.format("%s(%s)", groupName, ParseUtils.decimal2(amount));
            printer.setFont(1);
            printer.writeCenter(text, true, "-");
            for (PrintBillItemVo item : list) {
                printer.setFont(printFont);
                if (is48Charator) {
                    printer.writeln(parseToSingleTemplateArray2(item, useSrcPrice), GOODS_WIDTH2, GOODS_ALIGN2);
                } else {
                    printer.writeln(parseToSingleTemplateArray(item, useSrcPrice), GOODS_WIDTH, GOODS_ALIGN);
                }
                // Set-menu children follow their parent in font 1, as in the ungrouped single-line
                // layout.
                if (!CheckUtils.isEmpty(item.setBillItemList)) {
                    printer.setFont(1);
                    for (PrintBillItemVo setItem : item.setBillItemList) {
                        if (is48Charator) {
                            printer.writeln(parseToSetSingleTemplateArray2(setItem), GOODS_WIDTH2, GOODS_ALIGN2);
                        } else {
                            printer.writeln(parseToSetSingleTemplateArray(setItem), GOODS_WIDTH, GOODS_ALIGN);
                        }
                    }
                }
            }
        }
        // Resets to font 1 after the last group.
        printer.setFont(1);
    }

    /**
     * 打印两行商品模板
     */
    private void printBillItemDoubleTemplate(IPrinter printer, PrintBillVo vo,
                                             PrinterConfig config, boolean isBackground) throws Exception {
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int printFont = PrintFontTypeEnum.getFontById(CommonConfigCache.getPrintFontType());
        if (!CheckUtils.isEmpty(vo.billItemList)) {
            printer.writeLine();
            if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.GOODS_TITLE)) {
                // The title takes two lines matching the two lines per item: name with unit
                // against quantity, then price with discount against amount.
                String str1 = String.format("%s(%s)", BilingualTicketManager.getString(R.string.print_name), BilingualTicketManager.getString(R.string.print_unit));
                String str2 = String.format("%s(%s)", BilingualTicketManager.getString(R.string.print_price1), BilingualTicketManager.getString(R.string.print_discount));
                printer.writeln(str1, BilingualTicketManager.getString(R.string.quantity));
                printer.writeln(str2, BilingualTicketManager.getString(R.string.amount));
                printer.writeLineChild();
            }
            for (int i = 0; i < vo.billItemList.size(); i++) {
                printer.setFont(printFont);
                PrintBillItemVo billItem = vo.billItemList.get(i);
                // Items are numbered from 1 in bill order. For example, the third item named Tea
                // prints as "3)Tea", with "x" and its quantity on the right.
                String name = String.format("%s)%s", (i + 1), billItem.name);
                printer.writeln(name, "x" + ParseUtils.parseDouble(billItem.quantity));
                // The price line is printed only when countingCardId is empty. Items with a
                // counting card show just the name and quantity line.
                if (CheckUtils.isEmpty(billItem.countingCardId)) {
                    printer.setFont(printFont);
                    // getPriceText gives the unit price, plus the discount difference in
                    // parentheses when the two prices differ.
                    String text = getPriceText(billItem);
                    printer.writeln(text, ParseUtils.parseDouble(billItem.amount));
                }
                if (!CheckUtils.isEmpty(billItem.setBillItemList)) {
                    printer.setFont(1);
                    for (PrintBillItemVo setItem : billItem.setBillItemList) {
                        // Set-menu children show name and quantity without the "x" prefix and
                        // without a price line.
                        printer.writeln(setItem.name, ParseUtils.parseDouble(setItem.quantity));
                    }
                }
                // The divider between items is drawn only when the system language is Uyghur, and
                // never after the last item.
                if (isUg) {
                    if (i < vo.billItemList.size() - 1) {
                        printer.setFont(1);
                        printer.writeLineChild();
                    }
                }
            }
            printer.setFont(1);
        }
    }

    /**
     * 打印两行商品模板（按位置分组类型）
     */
    private void printBillItemDoubleTemplateGroupCategory(IPrinter printer, PrintBillVo vo,
                                                          PrinterConfig config, boolean isBackground) throws Exception {
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        int printFont = PrintFontTypeEnum.getFontById(CommonConfigCache.getPrintFontType());
        // Returns before any output on an empty list.
        if (CheckUtils.isEmpty(vo.billItemList)) {
            return;
        }
        // Same grouping as the single-line grouped layout: a HashMap keyed by groupName, with
        // totals rounded to two decimals after each addition.
        Map<String, List<PrintBillItemVo>> groupList = new HashMap<>();
        Map<String, Double> groupAmount = new HashMap<>();
        for (PrintBillItemVo item : vo.billItemList) {
            List<PrintBillItemVo> items = groupList.get(item.groupName);
            if (items == null) {
                items = new ArrayList<>();
                groupList.put(item.groupName, items);
            }
            items.add(item);
            Double amount = groupAmount.get(item.groupName);
            if (amount == null) {
                amount = 0d;
            }
            amount = UnitUtils.decimal2(item.amount + amount);
            groupAmount.put(item.groupName, amount);
        }
        printer.writeLine();
        // Unlike the ungrouped two-line layout, no child separator follows the title, because each
        // group header comes next.
        if (PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.GOODS_TITLE)) {
            String str1 = String.format("%s(%s)", BilingualTicketManager.getString(R.string.print_name), BilingualTicketManager.getString(R.string.print_unit));
            String str2 = String.format("%s(%s)", BilingualTicketManager.getString(R.string.print_price1), BilingualTicketManager.getString(R.string.print_discount));
            printer.writeln(str1, BilingualTicketManager.getString(R.string.quantity));
            printer.writeln(str2, BilingualTicketManager.getString(R.string.amount));
        }
        for (String groupName : groupList.keySet()) {
            List<PrintBillItemVo> list = groupList.get(groupName);
            Double amount = groupAmount.get(groupName);
            // The "其他" label replaces a null or empty group name only for display, after the total
            // has been read.
            if (CheckUtils.isEmpty(groupName)) {
                groupName = "其他";
            }
            String text = String.format("%s(%s)", groupName, ParseUtils.decimal2(amount));
            printer.setFont(1);
            printer.writeCenter(text, true, "-");
            // Numbering restarts at 1 inside each group.
            for (int i = 0; i < list.size(); i++) {
                printer.setFont(printFont);
                PrintBillItemVo billItem = list.get(i);
                String name = String.format("%s)%s", (i + 1), billItem.name);
                printer.writeln(name, "x" + ParseUtils.parseDouble(billItem.quantity));
                // Items with a counting card skip the price line, as in the ungrouped two-line
                // layout.
                if (CheckUtils.isEmpty(billItem.countingCardId)) {
                    printer.setFont(printFont);
                    String text2 = getPriceText(billItem);
                    printer.writeln(text2, ParseUtils.parseDouble(billItem.amount));
                }
                if (!CheckUtils.isEmpty(billItem.setBillItemList)) {
                    printer.setFont(1);
                    for (PrintBillItemVo setItem : billItem.setBillItemList) {
                        printer.writeln(setItem.name, ParseUtils.parseDouble(setItem.quantity));
                    }
                }
            }
        }
        printer.setFont(1);
    }

    /**
     * Prints the store header. The logo is printed only when a URL exists and the STORE_LOGO flag
     * is set, as a square whose side comes from the configured logo size. The store name always
     * prints centred in its own configured font. The font is then reset to 1 for the optional
     * address and phone lines, and a blank line ends the block.
     */
    protected void printTop(PrintBaseVo vo, IPrinter printer, PrinterConfig config, boolean isBackground) throws Exception {
        // 打印商店Logo
        if (!CheckUtils.isEmpty(vo.storeLogoUrl) && PrintCustomContentEnum.has(config.customContentList, PrintCustomContentEnum.STORE_LOGO)) {
            int printSize = CommonConfigCache.storeLogoPrintSize();
            printer.printImage(vo.storeLogoUrl, printSize, printSize);
        }
        printer.setFont(PrintFontTypeEnum.getFontById(CommonConfigCache.storeNameFontType()));
        printer.writeCenter(vo.storeName);
        printer.setFont(1);
        if (!CheckUtils.isEmpty(vo.storeAddr) && PrintCustomContentEnum.hasStoreAddress(config.customContentList)) {
            printer.writeCenter(vo.storeAddr);
        }
        if (!CheckUtils.isEmpty(vo.storePhone) && PrintCustomContentEnum.hasStorePhone(config.customContentList)) {
            printer.writeCenter(BilingualTicketManager.getStringIndex(R.string.print_phone) + vo.storePhone);
        }
        printer.nextLine();
    }

    /**
     * Starts at font 1 because the preceding section may leave another size. The description block
     * prints only when storeDesc is non-empty and its flag is set, preceded by a separator and the
     * getWelcome text. The store URL is printed with printCode, followed by its caption when one
     * exists.
     */
    protected void printBottom(PrintBaseVo vo, IPrinter printer, PrinterConfig config) throws Exception {
        printer.setFont(1);
        if (!CheckUtils.isEmpty(vo.storeDesc) && PrintCustomContentEnum.hasStoreDesc(config.customContentList)) {
            printer.writeLine();
            printer.writeCenter(getWelcome());
            printer.nextLine();
            printer.writeCenter(vo.storeDesc);
        }
        if (!CheckUtils.isEmpty(vo.storeUrl) && PrintCustomContentEnum.hasTicketUrl(config.customContentList)) {
            printer.printCode(vo.storeUrl);
            if (!CheckUtils.isEmpty(vo.storeUrlDesc)) {
                printer.writeCenter(vo.storeUrlDesc);
            }
        }
    }

    /**
     * When the two prices are equal, returns just the formatted unit price. Otherwise it appends
     * goodsDiscountPrice minus goodsPrice in parentheses. For example, prices 20 and 18 give the
     * price followed by the difference -2.
     */
    private String getPriceText(PrintBillItemVo vo) {
        String text = "";
        if (vo.goodsPrice == vo.goodsDiscountPrice) {
            text = ParseUtils.decimal2(vo.goodsPrice);
        } else {
            text = String.format("%s(%s)", ParseUtils.decimal2(vo.goodsPrice), ParseUtils.decimal2(vo.goodsDiscountPrice - vo.goodsPrice));
        }
        return text;
    }

    /**
     * Returns true only when the formatted unit price, the formatted discount price and
     * String.valueOf(amount) are each at most 9 characters. The amount is not formatted through
     * decimal2. So 12345678.9 gives 10 characters and returns false, and values of 1e7 or more use
     * scientific notation such as "1.0E7".
     */
    protected boolean isMediumFont(PrintBillItemVo vo) {
        String price = ParseUtils.decimal2(vo.goodsPrice);
        String price2 = ParseUtils.decimal2(vo.goodsDiscountPrice);
        String money = String.valueOf(vo.amount);
        if (price.length() <= 9 && price2.length() <= 9 && money.length() <= 9) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sums the raw quantities and takes the absolute value of the total, not of each item, then
     * rounds to three decimals. For example, 2 and -5 give 3. A null or empty list gives 0.
     */
    protected double getBillItemQuantity(List<PrintBillItemVo> list) {
        if (CheckUtils.isEmpty(list)) {
            return 0;
        }
        double quantity = 0;
        for (PrintBillItemVo vo : list) {
            quantity += vo.quantity;
        }
        quantity = UnitUtils.decimal3(Math.abs(quantity));
        return quantity;
    }

    /**
     * Builds the three-column row: name, quantity and line amount. With useSrcPrice the amount is
     * quantity times goodsPrice rounded to two decimals, ignoring discounts; for example, 3 × 4.5
     * gives 13.5. Otherwise vo.amount is used as is.
     */
    private String[] parseToSingleTemplateArray(PrintBillItemVo vo, boolean useSrcPrice) {
        String[] list = new String[3];
        double amount = vo.amount;
        if (useSrcPrice) {
            amount = UnitUtils.decimal2(vo.quantity * vo.goodsPrice);
        }
        list[0] = vo.name;
        list[1] = ParseUtils.parseDouble(vo.quantity);
        list[2] = ParseUtils.decimal2(amount);
        return list;
    }

    /**
     * Set-menu child row: its amount column holds "-" because children carry no separate amount
     * here.
     */
    private String[] parseToSetSingleTemplateArray(PrintBillItemVo vo) {
        String[] list = new String[3];
        list[0] = vo.name;
        list[1] = ParseUtils.parseDouble(vo.quantity);
        list[2] = "-";
        return list;
    }

    /**
     * Four-column row for 48-character lines. It adds goodsPrice as the unit price, and the amount
     * follows the same useSrcPrice rule as the three-column row.
     */
    private String[] parseToSingleTemplateArray2(PrintBillItemVo vo, boolean useSrcPrice) {
        String[] list = new String[4];
        double amount = vo.amount;
        if (useSrcPrice) {
            amount = UnitUtils.decimal2(vo.quantity * vo.goodsPrice);
        }
        list[0] = vo.name;
        list[1] = ParseUtils.parseDouble(vo.quantity);
        list[2] = ParseUtils.decimal2(vo.goodsPrice);
        list[3] = ParseUtils.decimal2(amount);
        return list;
    }

    /**
     * Set-menu child row for 48-character lines, with "-" in both the price and amount columns.
     */
    private String[] parseToSetSingleTemplateArray2(PrintBillItemVo vo) {
        String[] list = new String[4];
        list[0] = vo.name;
        list[1] = ParseUtils.parseDouble(vo.quantity);
        list[2] = "-";
        list[3] = "-";
        return list;
    }

    /**
     * Builds a new list in bill order. The first occurrence of a matching item is added as a
     * PrintBillItemVo mapped by MappingUtils, and later matches are folded into that entry. The
     * result replaces vo.billItemList and is also returned. On a null or empty list it returns
     * null and leaves vo untouched.
     */
    protected List<PrintBillItemVo> mergeBillItemList(PrintBillVo vo) {
        if (CheckUtils.isEmpty(vo.billItemList)) {
            return null;
        }
        List<PrintBillItemVo> list = Lists.newArrayList();
        for (PrintBillItemVo item : vo.billItemList) {
            PrintBillItemVo mergeItem = getMergeBillItem(list, item);
            if (mergeItem == null) {
                PrintBillItemVo newItem = MappingUtils.mapping(item, PrintBillItemVo.class);
                // The set-menu children are mapped as well, so the merge loop below updates the
                // children of the list entry.
                newItem.setBillItemList = MappingUtils.mappingList(item.setBillItemList, PrintBillItemVo.class);
                list.add(newItem);
            } else {
                // 合并
                mergeItem.quantity = UnitUtils.decimal3(mergeItem.quantity + item.quantity);
                // Amount is summed and rounded to three decimals, like quantity.
                mergeItem.amount = UnitUtils.decimal3(mergeItem.amount + item.amount);
                // menuSeq is cleared because a merged line no longer stands for one ordered item.
                mergeItem.menuSeq = null;
                if (!CheckUtils.isEmpty(mergeItem.setBillItemList)) {
                    for (PrintBillItemVo setItem : mergeItem.setBillItemList) {
                        // Child quantities are recomputed from the merged parent quantity times
                        // MenuSetAmount rather than summed. For example, parents of 1 and 2 merged
                        // into 3, with a child MenuSetAmount of 2, give 6.
                        setItem.quantity = UnitUtils.decimal3(mergeItem.quantity * setItem.MenuSetAmount);
                        setItem.menuSeq = null;
                    }
                }
            }
        }
        vo.billItemList = list;
        return list;
    }

    /**
     * Finds the entry in list that item can merge into, or null. Name and goodsAmount must both
     * match, and goodsAmount is compared with ==. Set-menu lists then decide the match: both empty
     * means a match; one empty, or sizes that differ, moves on to the next candidate; equal sizes
     * compare child names position by position.
     */
    private PrintBillItemVo getMergeBillItem(List<PrintBillItemVo> list, PrintBillItemVo item) {
        if (CheckUtils.isEmpty(list) || item == null) {
            return null;
        }
        for (PrintBillItemVo _item : list) {
            // 名字一样且金额也一样才合并
            if (CheckUtils.isEquals(_item.name, item.name) && _item.goodsAmount == item.goodsAmount) {
                // The empty branch is intentional: both items lack children, so control falls
                // through to return the candidate.
                if (CheckUtils.isEmpty(_item.setBillItemList) && CheckUtils.isEmpty(item.setBillItemList)) {
                } else if (CheckUtils.isEmpty(_item.setBillItemList) || CheckUtils.isEmpty(item.setBillItemList)) {
                    continue;
                } else if (_item.setBillItemList.size() != item.setBillItemList.size()) {
                    continue;
                } else {
                    for (int j = 0; j < _item.setBillItemList.size(); j++) {
                        PrintBillItemVo _setItem = _item.setBillItemList.get(j);
                        PrintBillItemVo setItem = item.setBillItemList.get(j);
                        if (!CheckUtils.isEquals(_setItem.name, setItem.name)) {
                            // A child-name mismatch at any position returns null at once, so later
                            // entries in the list are not examined.
                            return null;
                        }
                    }
                }
                return _item;
            }
        }
        return null;
    }

    /**
     * At most one device-specific drawer command runs, chosen by the first matching SystemUtils or
     * HCD device check in this order. printer.setOpenCashBox is then called in every case.
     */
    public void openCashBox(IPrinter printer) throws Exception {
        if (SystemUtils.isLQK()) {
            HBHManager.getInstance().openCashBox();
        } else if (SystemUtils.isNeo()) {
            NeostraManager.getInstance().openCashBox();
        } else if (SystemUtils.isSunmiD1sd()) {
            SunMiManager.getInstance().openCashBox();
        } else if (HCDPosManager.getInstance().isHCDDevice()) {
            HCDPosManager.getInstance().openCashBox();
        }
        printer.setOpenCashBox();
    }

    /**
     * Returns "Brand" only when bilingual tickets are in use and the barcode switch is on,
     * otherwise an empty string.
     */
    protected String getBrandText() {
        if (BilingualTicketManager.useBilingual() && CommonConfigCache.barCodeSwitch()) {
            return "Brand";
        } else {
            return "";
        }
    }

    /**
     * Parses taxRateItemJson into TaxRateItem objects with a Gson TypeToken. It sums the amounts
     * whose type is PRICE_NOT_INCLUDE and rounds the total to two decimals. For example, such
     * entries of 1.2 and 0.35 alongside an included entry of 0.5 give 1.55. Empty JSON returns 0
     * without parsing.
     */
    public double getPriceNotIncludeTax(PrintBillVo vo) {
        if (CheckUtils.isEmpty(vo.taxRateItemJson)) {
            return 0;
        }
        double amount = 0;
        List<TaxRateItem> list = (List<TaxRateItem>) JsonUtils.fromType(vo.taxRateItemJson, new TypeToken<List<TaxRateItem>>() {
        }.getType());
        if (!CheckUtils.isEmpty(list)) {
            for (TaxRateItem item : list) {
                if (item.type.intValue() == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()) {
                    amount += item.amount;
                }
            }
        }
        amount = UnitUtils.decimal2(amount);
        return amount;
    }

    /**
     * Mirrors getPriceNotIncludeTax but sums only PRICE_INCLUDE entries. In the example above it
     * would give 0.5.
     */
    public double getPriceIncludeTax(PrintBillVo vo) {
        if (CheckUtils.isEmpty(vo.taxRateItemJson)) {
            return 0;
        }
        double amount = 0;
        List<TaxRateItem> list = (List<TaxRateItem>) JsonUtils.fromType(vo.taxRateItemJson, new TypeToken<List<TaxRateItem>>() {
        }.getType());
        if (!CheckUtils.isEmpty(list)) {
            for (TaxRateItem item : list) {
                if (item.type.intValue() == TaxTypeEnum.PRICE_INCLUDE.getId()) {
                    amount += item.amount;
                }
            }
        }
        amount = UnitUtils.decimal2(amount);
        return amount;
    }

    /**
     * Writes the card-payment slip header; a null result prints nothing. Bank-card payments get
     * the detailed layout with card, voucher, batch, issuer, acquirer, reference, time and
     * card-organisation lines. Other payment types get only merchant, terminal, type, amount and
     * order numbers. A CANCELED state changes the transaction type label, prefixes the amount with
     * a minus sign and switches to the reversal order numbers.
     */
    protected void printYunPosTop(YunPosResult result, IPrinter printer) throws Exception {
        if (result == null) {
            return;
        }
        if (MSubjectEnum.isYunZhuoBankPay(result.payType)) {
            printer.setFont(2);
            printer.writeCenter("POS签购单");
            printer.setFont(1);
            printer.writeLineChild();
            printer.writeln("商户名称：" + result.merchantName);
            printer.writeln("商户编号：" + result.merchantCode);
            printer.writeln("终端编号：" + result.terminalCode);
            printer.writeln("卡号：" + result.cardNum);
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                printer.writeln("交易类型：", "消费撤销(VOID)");
            } else {
                printer.writeln("交易类型：", "消费(SALE)");
            }
            String str1 = "凭证号：" + result.certificateNum;
            String str2 = "批次号：" + result.batchNum;
            // Voucher and batch numbers share one line as two equal-weight columns with the same
            // alignment code.
            printer.writeln(new String[]{str1, str2}, new int[]{1, 1}, new int[]{0, 0});
            printer.writeln("发卡行：" + result.issuer);
            printer.writeln("收单行：" + result.acquirer);
            printer.writeln("参考号：" + result.referenceNum);
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                // A cancelled slip shows reverseTime instead of payTime. The text goes through two
                // TimeUtils.get calls, from the DATE_TIME2 pattern to the DATE_TIME3 pattern.
                printer.writeln("日期/时间：" + TimeUtils.get(TimeUtils.get(result.reverseTime, TimeUtils.SimpleDateFormatEnum.DATE_TIME2), TimeUtils.SimpleDateFormatEnum.DATE_TIME3));
            } else {
                printer.writeln("日期/时间：" + TimeUtils.get(TimeUtils.get(result.payTime, TimeUtils.SimpleDateFormatEnum.DATE_TIME2), TimeUtils.SimpleDateFormatEnum.DATE_TIME3));
            }
            printer.writeln("卡组织代码：CUP");
            // The amount line is printed in font 2, and the font goes back to 1 straight after it.
            printer.setFont(2);
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                printer.writeln("金额：", "RMB -" + ParseUtils.decimal2(result.payAmount));
            } else {
                printer.writeln("金额：", "RMB " + ParseUtils.decimal2(result.payAmount));
            }
            printer.setFont(1);
            printer.writeln("备注：");
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                // For a cancelled bank-card slip, reverseNum is shown as the order number and
                // tradeNum as the original order number.
                printer.writeln("商户订单号：" + result.reverseNum);
                printer.writeln("原商户订单号：" + result.tradeNum);
            } else {
                printer.writeln("商户订单号：" + result.tradeNum);
            }
            printer.writeLineChild();
        } else {
            printer.setFont(2);
            printer.writeCenter("POS签购单");
            printer.setFont(1);
            printer.writeLineChild();
            printer.writeln("商户名称：" + result.merchantName);
            printer.writeln("商户编号：" + result.merchantCode);
            printer.writeln("终端编号：" + result.terminalCode);
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                // For non-bank types the label comes from MSubjectEnum.getNameById, with "撤销"
                // appended when the payment was cancelled.
                printer.writeln("交易类型：", MSubjectEnum.getNameById(result.payType)+"撤销");
            } else {
                printer.writeln("交易类型：", MSubjectEnum.getNameById(result.payType));
            }
            printer.setFont(2);
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                printer.writeln("金额：", "RMB -" + ParseUtils.decimal2(result.payAmount));
            } else {
                printer.writeln("金额：", "RMB " + ParseUtils.decimal2(result.payAmount));
            }
            printer.setFont(1);
            printer.writeln("备注：");
            if (result.state == BillYunPosStateEnum.CANCELED.getId()) {
                // A cancelled non-bank slip takes its order number from refundNum instead of
                // reverseNum.
                printer.writeln("商户订单号：" + result.refundNum);
                printer.writeln("原商户订单号：" + result.tradeNum);
            } else {
                printer.writeln("商户订单号：" + result.tradeNum);
            }
            printer.writeLineChild();
        }
    }

    /**
     * Writes the slip footer; a null result prints nothing. Bank-card slips get a
     * cardholder-signature header, three blank lines to sign on, and the account-confirmation
     * sentence. Both branches end with the merchant-stub label in the right column, with an empty
     * left column.
     */
    protected void printYunPosBottom(YunPosResult result, IPrinter printer) throws Exception {
        if (result == null) {
            return;
        }
        if (MSubjectEnum.isYunZhuoBankPay(result.payType)) {
            printer.setFont(1);
            printer.writeCenter("持卡人签名", true, "-");
            printer.nextLine();
            printer.nextLine();
            printer.nextLine();
            printer.writeLineChild();
            printer.writeln("本人确认以上交易同意计入本卡账户");
            printer.writeln("", "商户存根联");
        } else {
            printer.writeln("", "商户存根联");
        }
    }

    /**
     * Formats an amount shown as a deduction. A negative input prints as its absolute value with
     * no sign. Zero or a positive input gets "-" in front, or after the number when the layout is
     * right-to-left. For example, 5 gives "-" then 5, or 5 then "-", while -5 gives just 5.
     */
    public String getMinusAmount(double amount) {
        String text = "";
        if (amount < 0) {
            text = ParseUtils.decimal2(Math.abs(amount));
        } else {
            if (SystemUtils.isRTL()) {
                text = ParseUtils.decimal2(amount) + "-";
            } else {
                text = "-" + ParseUtils.decimal2(amount);
            }
        }
        return text;
    }

    /**
     * Returns the welcome resource for every language except Uyghur. For Uyghur it returns the
     * welcome resource only when the store order source is "tongbang" and the fixed literal when
     * it is "zhuiqiu". Any other source returns null, which printBottom passes straight to
     * writeCenter.
     */
    public String getWelcome() {
        if (!SystemUtils.isUgLang()) {
            return ResUtils.getString(R.string.welcome);
        }
        if ("tongbang".equals(StoreCache.getStoreOrderFrom())) {
            return ResUtils.getString(R.string.welcome);
        }
        String text = null;
        if ("zhuiqiu".equals(StoreCache.getStoreOrderFrom())) {
            text = "Example Company";
        }
        return text;
    }
}
