/*
 * Prints a checkout receipt for one bill on each configured printer, repeating it for the
 * requested number of copies. The public print() loops over printer configs and copy indexes,
 * picks that copy's remark, and passes the shared bill object to the private print(config, vo).
 * That method connects, writes the sections in a fixed order (cash box, cloud POS header, top,
 * titles, bill details, seller, items, totals and discounts, taxes, payment, member, on-account
 * and counting cards, bottom, cloud POS footer), then cuts and disconnects in a finally block. The
 * bill object is changed during printing, because its remark field is overwritten per copy.
 */
package com.norrilio.model.service.template.checkout;

import com.google.gson.reflect.TypeToken;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.controller.manager.BilingualTicketManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.ui.template.ResTemplate;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 结账打印模板
 */
public class DefaultCheckoutTemplate extends BasePrintTemplate {


    /**
     * Bill being printed. It is set only by the constructor and reused for every printer and copy,
     * so a remark written for one copy carries into the next.
     */
    private PrintBillVo mPrintBill;

    /**
     * A null bill is accepted here. print() then returns without printing or throwing.
     */
    public DefaultCheckoutTemplate(PrintBillVo vo) {
        this.mPrintBill = vo;
    }

    /**
     * Returns quietly when there is no bill or no printer config, so an unconfigured printer setup
     * prints nothing instead of failing.
     */
    @Override
    public void print() throws MException {

        if (mPrintBill == null || CheckUtils.isEmpty(mPrintBill.printerConfigList)) {
            return;
        }

        // All copies go to one printer before the next printer starts; each printer is reached
        // through a fresh connect and disconnect in the private print.
        for (PrinterConfig printerConfig : mPrintBill.printerConfigList) {

            // With printCount zero or negative nothing prints. Copy i takes remarkList item i; if
            // that item is empty, the remark from the previous copy (or the bill's original
            // remark) stays, because the field is only overwritten with non-empty text.
            for (int i = 0; i < mPrintBill.printCount; i++) {
                //多份打印
                String remark = CommUtils.getStringListItem(mPrintBill.remarkList, i);
                if (!CheckUtils.isEmpty(remark)) {
                    mPrintBill.remark = remark;
                }

                // An exception from any copy propagates out and stops the remaining copies and
                // printers.
                print(printerConfig, mPrintBill);
            }
        }
    }

    /**
     * Builds a printer from the config, writes the whole receipt and always disconnects once a
     * printer exists; any failure inside the try becomes a failed MException carrying the original
     * message.
     */
    private void print(PrinterConfig config, PrintBillVo printBillVo) throws MException {

        IPrinter printer = PrinterFactory.newPrinter(config);

        // Thrown before the try block, so no disconnect is attempted for a printer that was never
        // created.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        // These two flags only choose font sizes below: Uyghur text and interface type 6 both
        // switch the title font from 2 to 3.
        boolean isUyghur = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        boolean isSpecialInterface = config.interfaceType == 6 ? true : false;

        try {

            // Connecting inside the try means a connection failure is wrapped like any other error
            // and disconnect still runs in finally.
            printer.connect();

            //打印开钱箱
            if (printBillVo.isOpenCashBox) {
                // The cash box is opened before any text is printed.
                openCashBox(printer);
            }

            //打印云POS顶部信息
            printYunPosTop(printBillVo.yunPosResult, printer);

            //打印顶部信息
            printTop(printBillVo, printer, config, isSpecialInterface);

            // Title font: 2 for a normal interface in a non-Uyghur language; 3 when the interface
            // type is 6 or the language is Uyghur.
            printer.setFont(!isSpecialInterface && !isUyghur ? 2 : 3);

            // A reprint appends "-" and the localized "repeat" word to the title so it can be told
            // apart from the first print.
            if (printBillVo.isRepeat) {
                printer.writeCenter(printBillVo.title + "-" + ResUtils.getString(R.string.repeat));
            } else {
                printer.writeCenter(printBillVo.title);
            }

            printer.writeCenter(printBillVo.secondTitle + getBrandText());
            // Body text goes back to font 1 after the two title lines.
            printer.setFont(1);
            printer.writeLine();

            // The tax name and tax number line appears only when the tax rate setting is shown and
            // a tax name is present.
            if (CommUtils.isShowTaxRateSetting() && !CheckUtils.isEmpty(printBillVo.taxName)) {
                printer.writeln(printBillVo.taxName + BilingualTicketManager.getStringIndex(R.string.print_tax_name) + ParseUtils.parseString(printBillVo.taxNo));
            }

            printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_bill_id) + printBillVo.billId);

            // Business type 3 adds the open-table time here and, further down, cover charge,
            // service cost and balcony cost.
            if (StoreCache.getBusinessType() == 3) {
                //开台时间
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_create_time) + TimeUtils.getDateTimeNoSecForUg(printBillVo.createTime));
            }

            printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_checkout_time) + TimeUtils.getDateTimeNoSecForUg(printBillVo.checkoutTime));

            if (!CheckUtils.isEmpty(printBillVo.createUserName)) {
                //开台人员
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_create_user) + printBillVo.createUserName);
            }

            printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_user) + printBillVo.userName);

            if (!CheckUtils.isEmpty(printBillVo.devName)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_cashier) + printBillVo.devName);
            }

            // People count is printed only when it is positive, so a bill without a head count
            // omits the line.
            if (printBillVo.PeopleCount > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_people_count) + printBillVo.PeopleCount);
            }

            if (!CheckUtils.isEmpty(printBillVo.remark)) {
                // The remark is enlarged with the same rule as the title, then the font is reset
                // so the following lines print normally.
                printer.setFont(!isSpecialInterface && !isUyghur ? 2 : 3);
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_remark) + printBillVo.remark);
                printer.setFont(1);
            }

            if (!CheckUtils.isEmpty(printBillVo.fullName)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_name2) + printBillVo.fullName);
            }

            if (!CheckUtils.isEmpty(printBillVo.mobile)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_mobile) + printBillVo.mobile);
            }

            if (!CheckUtils.isEmpty(printBillVo.area)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_area) + printBillVo.area);
            }

            if (!CheckUtils.isEmpty(printBillVo.address)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_address) + printBillVo.address);
            }

            if (!CheckUtils.isEmpty(printBillVo.expressCompany)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_express_company) + printBillVo.expressCompany);
            }

            if (!CheckUtils.isEmpty(printBillVo.expressCode)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_express_code) + printBillVo.expressCode);
            }

            if (!CheckUtils.isEmpty(printBillVo.expressContact)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_express_contact) + printBillVo.expressContact);
            }


            if (!CheckUtils.isEmpty(printBillVo.expressRemark)) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_express_remark) + printBillVo.expressRemark);
            }

            // Seller lines come before the item list; the item list also receives the interface
            // flag for its own layout.
            printSeller(printer, printBillVo, config);

            //打印商品列表
            printBillItemList(printer, printBillVo, config, isSpecialInterface);
            printer.writeLine();

            // A bill paid only with counting cards skips goods quantity and subtotal, and later
            // replaces the tax, total and payment-amount lines with a single payment-method line.
            if (!printBillVo.onlyCountingCardCheckout) {

                //商品数量
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_goods_quantity), ParseUtils.parseDouble(getBillItemQuantity(printBillVo.billItemList)));

                // Subtotal excludes tax. For example, SumOfConsume 110 with 10 returned by
                // getPriceNotIncludeTax and 0 by getPriceIncludeTax prints 100.00.
                double consume = printBillVo.SumOfConsume - getPriceNotIncludeTax(printBillVo) - getPriceIncludeTax(printBillVo);//减掉税金
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_subtotal), ParseUtils.decimal2(consume));
            }

            if (StoreCache.getBusinessType() == 3) {
                if (printBillVo.coverCharge > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_cover_charge), ParseUtils.decimal2(printBillVo.coverCharge));
                }

                if (printBillVo.SumOfService > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_service_cost), ParseUtils.decimal2(printBillVo.SumOfService));
                }

                if (printBillVo.BalconyCost > 0) {
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_balcony_cost), ParseUtils.decimal2(printBillVo.BalconyCost));
                }
            }

            if (printBillVo.packageFee > 0) {
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_package_fee), ParseUtils.decimal2(printBillVo.packageFee));
            }

            if (printBillVo.shippingFee > 0) {
                //配送费
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_delivery_fee), ParseUtils.decimal2(printBillVo.shippingFee));
            }

            // With a discount config, each discount kind prints on its own line whenever it is
            // non-zero, negative values included. Without one, only a positive SumForDiscount
            // prints as a single discount line.
            if (printBillVo.billDiscountConfig != null) {
                if (printBillVo.billDiscountConfig.singleDiscountAmount != 0) {
                    //单品折扣
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_single_discount), getMinusAmount(printBillVo.billDiscountConfig.singleDiscountAmount));
                }
                if (printBillVo.billDiscountConfig.categoryDiscountAmount != 0) {
                    //分类折扣
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_category_discount), getMinusAmount(printBillVo.billDiscountConfig.categoryDiscountAmount));
                }
                if (printBillVo.billDiscountConfig.billDiscountAmount != 0) {
                    //整单折扣
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_bill_discount), getMinusAmount(printBillVo.billDiscountConfig.billDiscountAmount));
                }
                if (printBillVo.billDiscountConfig.memberDiscountAmount != 0) {
                    //会员折扣
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_member_discount), getMinusAmount(printBillVo.billDiscountConfig.memberDiscountAmount));
                }
                if (printBillVo.billDiscountConfig.qrOrderDiscountAmount != 0) {
                    //扫码点餐折扣
                    printer.writeln(BilingualTicketManager.getStringIndex(ResTemplate.qr_order_discount.resId()), getMinusAmount(printBillVo.billDiscountConfig.qrOrderDiscountAmount));
                }
            } else {
                if (printBillVo.SumForDiscount > 0) {
                    //折扣
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_discount), getMinusAmount(printBillVo.SumForDiscount));
                }
            }

            // The promotion label is the bill's promoteActiveName text itself, not a localized
            // resource string.
            if (printBillVo.promoteActiveDiscount > 0) {
                //优惠活动金额
                printer.writeln(printBillVo.promoteActiveName, getMinusAmount(printBillVo.promoteActiveDiscount));
            }

            if (printBillVo.couponAmount > 0) {
                //优惠劵金额
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.coupon), getMinusAmount(printBillVo.couponAmount));
            }

            if (printBillVo.AtLeaseCost > 0) {
                //积分支付金额
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.integral_pay), getMinusAmount(printBillVo.AtLeaseCost));
            }

            if (printBillVo.ReduceMantissa > 0) {
                //抹零
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_wipe_zero), getMinusAmount(printBillVo.ReduceMantissa));
            }

            if (!printBillVo.onlyCountingCardCheckout) {

                // Tax lines are rebuilt from the JSON list of TaxRateItem. Each line shows the
                // label, the rate multiplied by 100 with a % sign, the tax name, and the taxable
                // consume in parentheses unless it is zero.
                if (!CheckUtils.isEmpty(printBillVo.taxRateItemJson)) {

                    TypeToken typeToken = new TypeToken<List<TaxRateItem>>() {
                    };
                    List<TaxRateItem> taxRateItemList = (List<TaxRateItem>) JsonUtils.fromType(printBillVo.taxRateItemJson, typeToken.getType());
                    if (!CheckUtils.isEmpty(taxRateItemList)) {

                        for (TaxRateItem taxRateItem : taxRateItemList) {
                            // The amount gets a leading "+" when the item type is
                            // PRICE_NOT_INCLUDE; other tax types print the plain amount.
                            printer.writeln(
                                            String.format("%s %s %s%s",
                                            ResUtils.getString(R.string.tax_amount),
                                            ParseUtils.parseDouble(taxRateItem.rate.doubleValue() * 100) + "%",
                                            ParseUtils.parseString(printBillVo.taxName),
                                            taxRateItem.consume.doubleValue() == 0 ? "" : "(" + ResUtils.getString(R.string.money_format, ParseUtils.parseDouble2(taxRateItem.consume.doubleValue())) + ")"),
                                    TaxTypeEnum.PRICE_NOT_INCLUDE.getId() == taxRateItem.type.intValue() ? ("+" + ParseUtils.decimal2(taxRateItem.amount.doubleValue())) : ParseUtils.decimal2(taxRateItem.amount.doubleValue()));
                        }
                    }
                }

                //合计
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_total_cost), ParseUtils.decimal2(printBillVo.SumToPay));

                // Payment line font: 3 only when the interface type is 6 and the language is not
                // Uyghur, otherwise 1.
                printer.setFont(!isSpecialInterface || isUyghur ? 1 : 3);

                // A subject name that matches an MSubjectEnum is replaced by its localized name;
                // an unknown name prints as stored.
                MSubjectEnum subjectEnum = MSubjectEnum.getMSubjectEnumByName(printBillVo.SubjectName);
                String subjectName = subjectEnum != null ? BilingualTicketManager.getString(subjectEnum.getNameResId()) : printBillVo.SubjectName;

                if (!CheckUtils.isEmpty(subjectName)) {
                    // In a mixed payment the label becomes the localized mixed-pay text, the
                    // amount is userPay, and the stored SubjectName follows on its own line.
                    printer.writeln(printBillVo.isMixPayment ? BilingualTicketManager.getString(R.string.mix_pay) : subjectName, ParseUtils.decimal2(printBillVo.userPay));
                    printer.setFont(1);
                }

                //混合支付时打印支付方式
                if (printBillVo.isMixPayment) {
                    printer.writeln(printBillVo.SubjectName);
                }

            } else {
                // The counting-card-only branch prints the payment method name with no amount.
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_payment), printBillVo.SubjectName);
            }

            // Cash back is printed only when positive, for both checkout kinds.
            if (printBillVo.SumOfCashBack > 0) {
                //支出现金
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_cash_back), ParseUtils.decimal2(printBillVo.SumOfCashBack));
            }

            // The member block prints only when a member name is present; phone and card number
            // are passed through getStarText before printing.
            if (!CheckUtils.isEmpty(printBillVo.memberName)) {

                printer.writeLine();
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_member), printBillVo.memberName);
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_phone), CommUtils.getStarText(printBillVo.memberPhone));
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_card), CommUtils.getStarText(printBillVo.memberCard));

                //余额不含补贴
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_balance), ParseUtils.decimal2(printBillVo.memberBalance - printBillVo.memberSubsidy));

                if (printBillVo.memberSubsidy > 0) {
                    //补贴金额
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.subsidy), ParseUtils.decimal2(printBillVo.memberSubsidy));
                }

                if (printBillVo.memberPoints > 0) {
                    //积分
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_points), String.valueOf(printBillVo.memberPoints));
                }

                if (printBillVo.memberGrowthValue > 0) {
                    //成长值
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_growth_value), String.valueOf(printBillVo.memberGrowthValue));
                }
            }

            // The on-account block prints only when an on-account name is present; the mobile is
            // passed through getStarPhone, and the available limit is printed to two decimals.
            if (!CheckUtils.isEmpty(printBillVo.onAccountName)) {
                printer.writeLine();
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.on_account_person), printBillVo.onAccountName);
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.mobile), CommUtils.getStarPhone(printBillVo.onAccountMobile));
                printer.writeln(BilingualTicketManager.getStringIndex(R.string.amount_available), ParseUtils.decimal2(printBillVo.onAccountAvailableLimit));
            }

            // Each counting card starts with a separator line. Name, phone and expiry date are
            // printed only when present.
            if (!CheckUtils.isEmpty(printBillVo.countingCardList)) {
                for (CountingCard countingCard : printBillVo.countingCardList) {
                    printer.writeLine();
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_counting_card_no), countingCard.cardNo);
                    if (!CheckUtils.isEmpty(countingCard.memberName)) {
                        printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_member_name), countingCard.memberName);
                    }
                    if (!CheckUtils.isEmpty(countingCard.memberMobile)) {
                        printer.writeln(BilingualTicketManager.getStringIndex(R.string.print_member_phone), CommUtils.getStarPhone(countingCard.memberMobile));
                    }
                    printer.writeln(BilingualTicketManager.getStringIndex(R.string.card_type), countingCard.cardName);
                    // useType 0 prints no remaining line. useType 5 is labelled remaining money,
                    // and any other non-zero type is labelled remaining count; both take their
                    // value from getRemainingCountText.
                    if (countingCard.useType != 0) {
                        int textId = countingCard.useType == 5 ? R.string.remain_money : R.string.remaining_count;
                        printer.writeln(BilingualTicketManager.getStringIndex(textId), CommUtils.getRemainingCountText(countingCard));
                    }
                    if (countingCard.expireDate != null) {
                        printer.writeln(BilingualTicketManager.getStringIndex(R.string.validity_period), TimeUtils.getDateString(countingCard.expireDate));
                    }

                }
            }
            //打印底部信息
            printBottom(printBillVo, printer, config);

            //打印云POS底部信息
            printYunPosBottom(printBillVo.yunPosResult, printer);

            // Paper is cut only after every section has printed without error; on failure, control
            // skips to the catch block.
            printer.cut();

        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed, and only the message is kept in the rethrown MException.
            // The caller's copy loop stops there.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            // Runs after success and after failure alike, so the connection opened above is
            // released before the next copy or printer.
            printer.disconnect();
        }
    }
}
