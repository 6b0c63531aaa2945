package com.norrilio.util.excel;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.excel.annotations.ExcelContent;
import com.norrilio.util.excel.annotations.ExcelSheet;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 导出 Excel：实体类用 @ExcelSheet 指定工作表名，用 @ExcelContent 指定列(sort 为列序，titleName 为表头)。
 * 写出的是 Excel 2003 XML 表格(SpreadsheetML)，Excel 和 WPS 都能直接打开。
 */
public class ExcelManager {

    /**
     * 把数据写成一个工作表，写完关闭输出流
     *
     * @return 写成功返回 true；数据为空或实体没有 @ExcelContent 字段返回 false
     */
    public <T> boolean toExcel(OutputStream os, List<T> data) throws Exception {
        if (CheckUtils.isEmpty(data)) {
            os.close();
            return false;
        }
        Class<?> clazz = data.get(0).getClass();
        List<Field> columns = getColumnFields(clazz);
        if (columns.isEmpty()) {
            os.close();
            return false;
        }
        ExcelSheet sheet = clazz.getAnnotation(ExcelSheet.class);
        String sheetName = sheet != null ? sheet.sheetName() : clazz.getSimpleName();

        Writer writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<?mso-application progid=\"Excel.Sheet\"?>\n");
            writer.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                    + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
            writer.write("<Styles><Style ss:ID=\"title\"><Font ss:Bold=\"1\"/></Style></Styles>\n");
            writer.write("<Worksheet ss:Name=\"" + escape(sheetName) + "\">\n<Table>\n");

            writer.write("<Row>");
            for (Field field : columns) {
                writeCell(writer, field.getAnnotation(ExcelContent.class).titleName(), " ss:StyleID=\"title\"");
            }
            writer.write("</Row>\n");

            for (T item : data) {
                writer.write("<Row>");
                for (Field field : columns) {
                    Object value = item == null ? null : field.get(item);
                    writeCell(writer, value == null ? "" : String.valueOf(value), "");
                }
                writer.write("</Row>\n");
            }

            writer.write("</Table>\n</Worksheet>\n</Workbook>\n");
            writer.flush();
        } finally {
            writer.close();
        }
        return true;
    }

    private List<Field> getColumnFields(Class<?> clazz) {
        List<Field> columns = new ArrayList<>();
        List<Field> fields = ReflectUtils.getAllFieldList(clazz);
        if (fields == null) {
            return columns;
        }
        for (Field field : fields) {
            if (field.isAnnotationPresent(ExcelContent.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        Collections.sort(columns, new Comparator<Field>() {
            @Override
            public int compare(Field o1, Field o2) {
                return Integer.compare(o1.getAnnotation(ExcelContent.class).sort(),
                        o2.getAnnotation(ExcelContent.class).sort());
            }
        });
        return columns;
    }

    private void writeCell(Writer writer, String text, String style) throws Exception {
        writer.write("<Cell" + style + "><Data ss:Type=\"String\">" + escape(text) + "</Data></Cell>");
    }

    private String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
