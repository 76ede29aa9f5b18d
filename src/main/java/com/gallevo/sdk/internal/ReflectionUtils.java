package com.gallevo.sdk.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Field lookups shared by the upload map and the stored / parcelled form of data points. */
public final class ReflectionUtils {

  /**
   * Every instance field of the class and its superclasses, made accessible. Superclass fields
   * come first; static and synthetic fields are left out.
   */
  public static Field[] getFields(Class<?> type) {
    List<Field> fields = new ArrayList<>();
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      List<Field> own = new ArrayList<>();
      for (Field field : c.getDeclaredFields()) {
        if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
          continue;
        }
        field.setAccessible(true);
        own.add(field);
      }
      fields.addAll(0, own);
    }
    return fields.toArray(new Field[0]);
  }

  /** The named field of the class or a superclass, accessible, or null. */
  public static Field findField(Class<?> type, String name) {
    for (Field field : getFields(type)) {
      if (field.getName().equals(name)) {
        return field;
      }
    }
    return null;
  }
}
