/*
 * Renders one weighed-goods label to a bitmap and prints it printNumber times on a single printer.
 * For local template types, the bitmap comes from GoodsTagModelManager using the whole bill.
 * Otherwise the bill's fields are copied into a LabelData, filled into the label template, and the
 * template view is rendered to a bitmap. The bitmap is built once before printing, so every copy
 * is the same image. The printer is disconnected in finally.
 */
package com.norrilio.model.service.template.printWeightBarcode;

import android.graphics.Bitmap;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.manager.GoodsTagModelManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.entity.PrintWeightBarcodeVo;
import com.norrilio.support.labelTemplate.LabelData;
import com.norrilio.support.labelTemplate.LabelTemplateManager;
import com.norrilio.support.printer.IPrinter;
import com.norrilio.support.printer.PrinterFactory;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ViewUtils;

/**
 * 默认打印称重条形码业务模板
 */
public class DefaultPrintWeightBarcodeTemplate implements IPrintTemplate {

    private PrintWeightBarcodeVo mPrintBill;

    public DefaultPrintWeightBarcodeTemplate(PrintWeightBarcodeVo printBill) {
        mPrintBill = printBill;
    }

    /**
     * 打印模板方法
     *
     * @throws MException 异常
     */
    @Override
    public void print() throws MException {
        // A missing bill, template config or printer config returns silently without printing.
        if (mPrintBill == null || mPrintBill.modelConfig == null || mPrintBill.printerConfig == null) {
            return;
        }

        IPrinter printer = PrinterFactory.newPrinter(mPrintBill.printerConfig);
        if (printer == null) {
            // Checked before the bitmap is built, so no rendering work is done when there is no
            // printer.
            throw MExceptionBuilder.buildException(MExceptionEnum.PRINTER_NOT_FOUND);
        }

        // 1.解析模板生成图片
        Bitmap bitmap;
        // The template type alone decides between the two rendering paths.
        if (CommUtils.isLocalLabelTempalte(mPrintBill.modelConfig.modelType)) {
            bitmap = GoodsTagModelManager.getInstance().parseToBitmap(mPrintBill);
        } else {
            LabelData data = new LabelData();
            data.menuName = mPrintBill.name;
            data.price = mPrintBill.price;
            data.memberPrice = mPrintBill.memberPrice;
            // The unit prefers the converted unit name and falls back to unitName. The printed
            // weight and weight unit always use the converted values.
            data.unit = ParseUtils.parseDefault(mPrintBill.transformUnitName, mPrintBill.unitName);
            data.articleNumber = mPrintBill.articleNumber;
            data.menuWeight = mPrintBill.transformWeight;
            data.menuWeightUnit = mPrintBill.transformUnitName;
            data.menuConsume = mPrintBill.amount;
            data.storeName = mPrintBill.storeName;
            // The barcode content is derived from the weight configuration, the goods type, the
            // base barcode, the amount and the weight.
            data.barcode = GoodsTagModelManager.getInstance().parseToBarCode(mPrintBill.modelConfig.weightConfig,
                    mPrintBill.goodsType, mPrintBill.barcode, mPrintBill.amount, mPrintBill.weight);

            // The data is filled into the template before parseToView renders modelConfig.label,
            // so the view is produced after the data has been applied. Errors here are outside the
            // try block and propagate unwrapped.
            LabelTemplateManager.getInstance().fillingLabel(data, mPrintBill.modelConfig);
            bitmap = ViewUtils.viewToBitmap(LabelTemplateManager.getInstance().parseToView(mPrintBill.modelConfig.label));
        }

        // 2.按打印份数打印图片
        LogUtils.d("mPrintBill:" + mPrintBill);
        try {
            // connect() is called for each copy. A printNumber of 0 or less prints nothing, but
            // the printer is still disconnected.
            for (int i = 0; i < mPrintBill.printNumber; i++) {
                printer.connect();
                printer.printBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        } finally {
            printer.disconnect();
        }
    }
}
