/*
 * Prints a member recharge receipt twice on each configured printer: a merchant copy and a client
 * copy with a suffixed title. print() rewrites the shared title and isOpenCashBox fields on the
 * member record before each copy, so the private print reads them as set for that copy. Each copy
 * opens a fresh printer and may open the cash box. It then writes the yun-pos and shop headers,
 * card, phone and name, the recharge and gift amounts, payment, balance and bill details. Finally
 * it cuts the paper and disconnects.
 */
package com.norrilio.model.service.template.memberRecharge;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.BasePrintTemplate;
import com.norrilio.model.service.template.entity.PrintMemberVo;
import com.norrilio.support.manager.HBHManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;

/**
 * 默认会员充值打印
 */
public class DefaultMemberRechargeTemplate extends BasePrintTemplate {

    private PrintMemberVo mPrintMember;

    public DefaultMemberRechargeTemplate(PrintMemberVo printMemberVo) {
        mPrintMember = printMemberVo;
    }

    @Override
    public void print() throws MException {
        if (mPrintMember == null || CheckUtils.isEmpty(mPrintMember.printerConfigList)) {
            return;
        }
        // Saved so that each printer's merchant copy starts from the plain title rather than one
        // already carrying the client suffix.
        String title = mPrintMember.title;
        for (PrinterConfig printerConfig : mPrintMember.printerConfigList) {
            // 商户联
            mPrintMember.title = title;
            print(printerConfig, mPrintMember);
            // 客户联
            mPrintMember.title = mPrintMember.title + ResUtils.getString(R.string.print_client);
            // Cleared before the client copy so that printing it does not open the cash box again.
            mPrintMember.isOpenCashBox = false;
            print(printerConfig, mPrintMember);
        }
    }

    /**
     * 打印
     */
    private void print(PrinterConfig printerConfig, PrintMemberVo printMemberVo) throws MException {
        IPrinter printer = PrinterFactory.newPrinter(printerConfig);
        // Checked before the try so that a missing printer throws PRINTER_NOT_FOUND without
        // reaching disconnect on null.
        if (printer == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }
        int interfaceType = printerConfig.interfaceType;
        boolean bigFont = (interfaceType == 6);
        // True when the current language id equals the Uyghur id; together with bigFont it picks
        // the title font.
        boolean isUg = SystemUtils.getLang().equals(LanguageTypeEnum.UYGHUR.getId());
        try {
            printer.connect();
            // 开钱箱
            if (printMemberVo.isOpenCashBox) {
                // When SystemUtils.isLQK() is true, the drawer opens through HBHManager rather
                // than through a printer command.
                if (SystemUtils.isLQK()) {
                    HBHManager.getInstance().openCashBox();
                } else {
                    printer.setOpenCashBox();
                }
            }
            // The yun-pos block comes before the shared top section, and its bottom block comes
            // after printBottom, so it wraps the whole receipt.
            printYunPosTop(printMemberVo.yunPosResult, printer);
            printTop(printMemberVo, printer, printerConfig, bigFont);

            // The title uses font 2 only when the interface type is not 6 and the language is not
            // Uyghur; otherwise it uses font 3. For example, type 6 gives font 3 in any language.
            printer.setFont(!bigFont && !isUg ? 2 : 3);
            printer.writeCenter(printMemberVo.title);
            printer.setFont(1);
            printer.writeLine();
            // The card number and phone pass through the star helpers before printing, while the
            // name is printed as stored.
            printer.writeln(ResUtils.getString(R.string.card_index) + CommUtils.getStarText(printMemberVo.cardId));
            printer.writeln(ResUtils.getString(R.string.phone_index) + CommUtils.getStarPhone(printMemberVo.mobile));
            printer.writeln(ResUtils.getString(R.string.name_index2) + printMemberVo.memberName);
            printer.writeLineChild();

            // The recharge and gift amounts use font 3 on interface type 6, and font 1 is restored
            // before the payment line.
            printer.setFont(bigFont ? 3 : 1);
            printer.writeln(ResUtils.getString(R.string.recharge_index), ParseUtils.decimal2(printMemberVo.amount));
            // The gift line appears only for a positive gift; a zero or negative gift is left off.
            if (printMemberVo.gift > 0) {
                printer.writeln(ResUtils.getString(R.string.gift_amount_index), ParseUtils.decimal2(printMemberVo.gift));
            }
            printer.setFont(1);
            printer.writeln(ResUtils.getString(R.string.recharge_payment_index), printMemberVo.SubjectName);
            printer.writeLineChild();

            printer.writeln(ResUtils.getString(R.string.member_balance_index), ParseUtils.decimal2(printMemberVo.balance));
            printer.writeLine();
            printer.writeln(ResUtils.getString(R.string.time_index) + TimeUtils.getDateTimeNoSecForUg(printMemberVo.createTime));
            printer.writeln(ResUtils.getString(R.string.operate_person_index) + printMemberVo.userName);
            printer.writeln(ResUtils.getString(R.string.bill_number_index) + printMemberVo.billId);

            printBottom(printMemberVo, printer, printerConfig);
            printYunPosBottom(printMemberVo.yunPosResult, printer);

            printer.cut();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an MException from the top or bottom helpers, is rewrapped
            // as a failed exception with only its message; finally still disconnects.
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }

}
