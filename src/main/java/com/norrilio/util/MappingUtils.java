/*
 * Copies field values by reflection from one object into another, which may be of a different
 * class. A destination field is matched to a source field by its own name, or by the name given in
 * its Mapping annotation. Each value is read as text through ReflectUtils.getFieldString and
 * converted with ParseUtils to the destination field's type. The list and single-object entry
 * points create new destination instances and hand them to mappingObject, which does the copying.
 */
package com.norrilio.util;

import com.norrilio.util.annotation.Mapping;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: Mapping util
 */
public class MappingUtils {
  /**
   * Annotations are honoured by default; pass false to match purely by field name.
   */
  public static <T> List<T> mappingList(List<?> objList, Class<T> destClass) {
    return mappingList(objList, destClass, true);
  }

  /**
   * Returns null, not an empty list, for a null or empty source. A null item becomes a null entry,
   * so positions stay in line with the source.
   */
  public static <T> List<T> mappingList(List<?> objList, Class<T> destClass, boolean isHasAnnotation) {
    if (CheckUtils.isEmpty(objList)) {
      return null;
    }

    List<T> destList = new ArrayList<>();
    for (Object item : objList) {
      T tObject = mapping(item, destClass, isHasAnnotation);
      destList.add(tObject);
    }

    return destList;
  }

  public static <T> T mapping(Object obj, Class<T> clazz) {
    return mapping(obj, clazz, true);
  }

  public static <T> T mapping(Object obj, Class<T> clazz, boolean isHasAnnotation) {
    if (obj == null) {
      return null;
    }

    T t = ReflectUtils.newInstance(clazz);
    return mappingObject(obj, t, isHasAnnotation);
  }

  public static <T> T mappingObject(Object obj, T dest) {
    return mappingObject(obj, dest, true);
  }

  /**
   * Fills dest in place and returns it; a null source returns null rather than dest.
   */
  public static <T> T mappingObject(Object obj, T dest, boolean isHasAnnotation) {
    if (obj == null) {
      return null;
    }

    // If either class has no fields, dest is returned unchanged.
    List<Field> destFieldList = ReflectUtils.getAllFieldList(dest.getClass());
    if (CheckUtils.isEmpty(destFieldList)) {
      return dest;
    }
    List<Field> objFieldList = ReflectUtils.getAllFieldList(obj.getClass());
    if (CheckUtils.isEmpty(objFieldList)) {
      return dest;
    }

    for (Field destField : destFieldList) {
      try {
        destField.setAccessible(true);
        // Final and static destination fields are never written, so constants and values shared
        // across the class are left alone.
        if (ReflectUtils.isFinal(destField) || ReflectUtils.isStatic(destField)) {
          continue;
        }

        String objFieldName = destField.getName();
        // With annotations on, @Mapping("user_name") on a field userName makes it read the source
        // field user_name; otherwise the two names must match exactly.
        if (isHasAnnotation && destField.isAnnotationPresent(Mapping.class)) {
          Mapping mapping = destField.getAnnotation(Mapping.class);
          objFieldName = mapping.value();
        }

        String fieldValueStr = ReflectUtils.getFieldString(objFieldList, obj, objFieldName);
        // A null string skips this field, keeping whatever value the destination already has.
        if (fieldValueStr == null) {
          continue;
        }

        // Only boolean, byte, short, int, long, float, double, their boxed forms and String are
        // copied. char and object-typed fields are left as they are. Any exception while
        // converting or setting a value is printed, and only that field is skipped.
        if (destField.getType() == boolean.class || destField.getType() == Boolean.class) {
          destField.set(dest, ParseUtils.parseBoolean(fieldValueStr));
        } else if (destField.getType() == byte.class || destField.getType() == Byte.class) {
          destField.set(dest, ParseUtils.parseByte(fieldValueStr));
        } else if (destField.getType() == short.class || destField.getType() == Short.class) {
          destField.set(dest, ParseUtils.parseShort(fieldValueStr));
        } else if (destField.getType() == int.class || destField.getType() == Integer.class) {
          destField.set(dest, ParseUtils.parseInt(fieldValueStr));
        } else if (destField.getType() == long.class || destField.getType() == Long.class) {
          destField.set(dest, ParseUtils.parseLong(fieldValueStr));
        } else if (destField.getType() == float.class || destField.getType() == Float.class) {
          destField.set(dest, ParseUtils.parseFloat(fieldValueStr));
        } else if (destField.getType() == double.class || destField.getType() == Double.class) {
          destField.set(dest, ParseUtils.parseDouble(fieldValueStr));
        } else if (destField.getType() == String.class) {
          destField.set(dest, fieldValueStr);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return dest;
  }
}
