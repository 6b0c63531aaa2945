/*
 * Marks a field at runtime with an integer sort key and a title name, both readable through
 * reflection.
 */
package com.norrilio.util.excel.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelContent {
    int sort();

    String titleName();
}
