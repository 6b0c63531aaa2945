/*
 * Marks a method at runtime with a title name, which reflection can read to pick that method.
 */
package com.norrilio.util.excel.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExcelTitleCellFormat {
    String titleName();
}
