/*
 * Turns a list of menu items into a barcode spreadsheet at one fixed external-storage path and can
 * email that file as an attachment. sendEmailToQQ checks the address, calls export, then sends the
 * file through EmailUtils and returns that Result. export maps each MenuVo to a
 * RetailBarCodeSeqExcel row and writes the rows through ExcelManager. Each export writes to the
 * same path, so a later export replaces the file an earlier one wrote.
 */
package com.norrilio.ui.manager;

import android.os.Environment;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.entity.RetailBarCodeSeqExcel;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EmailUtils;
import com.norrilio.util.FileUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.excel.ExcelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RetailBarCodeExcelManager {

    /**
     * Built when the class loads; the constructor that reads it runs only later, from getInstance.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT = createConstructorJoinPoint();

    /**
     * Created lazily; getInstance is synchronized so two first callers cannot build two instances.
     */
    private static RetailBarCodeExcelManager mInstance;

    private String mExcelPath;

    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("RetailBarCodeExcelManager.java", RetailBarCodeExcelManager.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.RetailBarCodeExcelManager", "", "", ""), 35);
    }

    private RetailBarCodeExcelManager() {
        // 执行构造时的自动注入切面
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Every export writes to this one path, which getExcelPath also returns for the email
        // attachment.
        mExcelPath = Environment.getExternalStorageDirectory().toString() + "/renreria/excel/barcode.xls";
    }

    public synchronized static RetailBarCodeExcelManager getInstance() {
        if (mInstance == null) {
            mInstance = new RetailBarCodeExcelManager();
        }
        return mInstance;
    }

    /**
     * Checks run in order: an empty address fails first, then a failed export, including empty
     * data, and only then is mail sent; subject and body are the same resource string.
     */
    public Result sendEmailToQQ(List<MenuVo> data, String toEmail) {
        if (CheckUtils.isEmpty(toEmail)) {
            return ResultHelper.failed(R.string.email_null);
        }

        if (!export(data)) {
            return ResultHelper.failed(R.string.create_excel_failed);
        }

        String title = ResUtils.getString(R.string.scale_table);//标题
        String text = title;

        List<String> attachments = new ArrayList<>();
        attachments.add(getExcelPath());//附件的路径

        return EmailUtils.sendEmail(toEmail, title, text, attachments);
    }

    public String getExcelPath() {
        return mExcelPath;
    }


    /**
     * Returns false for null or empty data or for any exception while converting, creating the
     * file or writing; otherwise returns what ExcelManager.toExcel reports.
     */
    public boolean export(List<MenuVo> data) {
        if (CheckUtils.isEmpty(data)) {
            return false;
        }
        try {
            List<RetailBarCodeSeqExcel> excelData = parseToExcel(data);
            File destDir = FileUtils.createFile(mExcelPath, true);
            FileOutputStream fos = new FileOutputStream(destDir);
            return new ExcelManager().toExcel(fos, excelData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private List<RetailBarCodeSeqExcel> parseToExcel(List<MenuVo> data) {
        List<RetailBarCodeSeqExcel> list = new ArrayList<>();
        for (MenuVo vo : data) {
            RetailBarCodeSeqExcel excelBean = new RetailBarCodeSeqExcel();
            // The PLU fills both the plu and key columns; a plu of 12 becomes "12" in each.
            excelBean.setPlu(vo.plu + "");
            excelBean.setKey(vo.plu + "");
            excelBean.setName(vo.MenuName);
            excelBean.setBarCode(getBarCode(vo));
            // Only a goodsType equal to "weight" gets the weight label; any other value is labeled
            // as a piece.
            excelBean.setWeightType(CheckUtils.isEquals(vo.goodsType, "weight") ? ResUtils.getString(R.string.weight) : ResUtils.getString(R.string.piece));
            list.add(excelBean);
        }
        return list;
    }

    /**
     * Derives one barcode text from the item's barcode list through CommUtils.getWeightBarCode.
     */
    private String getBarCode(MenuVo vo) {
        return CommUtils.getWeightBarCode(vo.barCodeList);
    }


}
