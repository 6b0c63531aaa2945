/*
 * Checks an object against the NotNull marks on its fields. A null object fails with the
 * PARAM_NULL code. Otherwise each field declared by the object's own class (inherited ones are not
 * scanned) that carries NotNull is read by reflection, and the first value CheckUtils.isEmpty
 * reports as empty ends the check with a failure whose message is that annotation's value.
 */
package com.norrilio.support.validated;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.support.validated.annotaion.NotNull;
import com.norrilio.util.CheckUtils;

import java.lang.reflect.Field;

public class ValidatedResult {
    public static void verify(Object obj) throws MException {
        if (obj == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return;
        }
        try {
            NotNull annotation;
            for (Field field : fields) {
                if (field.isAnnotationPresent(NotNull.class)) {
                    annotation = field.getAnnotation(NotNull.class);
                    // Lets get read private fields as well as public ones.
                    field.setAccessible(true);
                    if (CheckUtils.isEmpty(field.get(obj))) {
                        throw MExceptionBuilder.buildFailed(annotation.value());
                    }
                }
            }
        } catch (Exception e) {
            // A reflection error is turned into a failure built from its own message.
            e.printStackTrace();
            throw MExceptionBuilder.buildFailed(e.getMessage());
        }
    }
}
