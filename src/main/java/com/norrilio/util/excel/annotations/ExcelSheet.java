/*
 * Marks a class or interface at runtime with a sheet name, which reflection can read from the
 * type.
 */
package com.norrilio.util.excel.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExcelSheet {
    String sheetName();
}
