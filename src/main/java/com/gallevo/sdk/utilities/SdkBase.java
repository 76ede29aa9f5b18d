/*
 * Turns data points into text and parcels and back again. toRecord walks the fields by reflection,
 * and encode maps each value to a JSON form. fromRecord does the reverse: it fills a fresh builder
 * or instance field by field through decode, which picks a conversion from the field's declared
 * and generic type. Nested points carry their class name, so decode and the Parcel creator can
 * rebuild the exact subclass. writeToParcel and createFromParcel share one order: the class name,
 * then the record text.
 */
package com.gallevo.sdk.utilities;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.gallevo.sdk.internal.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of every data point: its fields, found by reflection, make a JSON record that the data store
 * keeps and that travels in a Parcel when points are sent as intent extras. A record is read back
 * through the class's Builder (static getBuilderClass(), fields of the same names) when it has
 * one, else through its no-argument constructor.
 */
public abstract class SdkBase implements Parcelable {

  /**
   * The class name is read from the parcel instead of being fixed by the creator, so this one
   * creator rebuilds any subclass. A name that is not an SdkBase subclass fails in asSubclass with
   * a ClassCastException.
   */
  public static final Creator<SdkBase> CREATOR =
      new Creator<SdkBase>() {
        @Override
        public SdkBase createFromParcel(Parcel source) {
          // Reads in the order writeToParcel wrote: the class name first, then the record text.
          String className = source.readString();
          String record = source.readString();
          try {
            return fromRecord(Class.forName(className).asSubclass(SdkBase.class), record);
          } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
          }
        }

        @Override
        public SdkBase[] newArray(int size) {
          return new SdkBase[size];
        }
      };

  @Override
  public int describeContents() {
    // Only two strings are written and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The class name goes first so the creator knows which subclass to rebuild.
    dest.writeString(getClass().getName());
    dest.writeString(toRecord());
  }

  /** The fields as one JSON object text. */
  public String toRecord() {
    try {
      JSONObject json = new JSONObject();
      for (Field field : ReflectionUtils.getFields(getClass())) {
        // Transient fields are left out here and skipped on reading, so they come back at their
        // builder or constructor default.
        if (Modifier.isTransient(field.getModifiers())) {
          continue;
        }
        Object value = field.get(this);
        // A null field gets no key. On reading, an absent key leaves the field untouched, so it
        // keeps its default.
        if (value != null) {
          json.put(field.getName(), encode(value));
        }
      }
      return json.toString();
    } catch (IllegalAccessException | JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Builds an instance of the class from a record made by toRecord. */
  public static <T extends SdkBase> T fromRecord(Class<T> type, String record) {
    try {
      JSONObject json = new JSONObject(record);
      Object target;
      // A static getBuilderClass on the type selects the builder path. Otherwise the type itself
      // needs a no-argument constructor.
      Method builderClass = findBuilderClassMethod(type);
      if (builderClass != null) {
        target = newInstance((Class<?>) builderClass.invoke(null));
      } else {
        target = newInstance(type);
      }
      // Fields are looked up on the object being filled, which is the builder when there is one.
      // Record keys with no field of that name are skipped. For example, {"speed":3} sets
      // builder.speed to 3 before build() runs.
      for (Field field : ReflectionUtils.getFields(target.getClass())) {
        if (json.has(field.getName()) && !Modifier.isTransient(field.getModifiers())) {
          field.set(target, decode(json.get(field.getName()), field.getType(), field.getGenericType()));
        }
      }
      if (builderClass != null) {
        target = target.getClass().getMethod("build").invoke(target);
      }
      return type.cast(target);
    } catch (ReflectiveOperationException | JSONException e) {
      // Reflection and JSON failures end up as IllegalArgumentException. This includes an unknown
      // nested class, which decode reports as a JSONException.
      throw new IllegalArgumentException("Unreadable " + type.getSimpleName() + " record", e);
    }
  }

  private static Method findBuilderClassMethod(Class<?> type) {
    try {
      // getDeclaredMethod does not search superclasses, and a non-static getBuilderClass counts as
      // no builder.
      Method method = type.getDeclaredMethod("getBuilderClass");
      return Modifier.isStatic(method.getModifiers()) ? method : null;
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
    Constructor<?> constructor = type.getDeclaredConstructor();
    // This lets private no-argument constructors be used. A class without a no-argument
    // constructor fails with NoSuchMethodException.
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

  private static Object encode(Object value) throws JSONException {
    // A nested point is wrapped with its class name so decode can rebuild the exact subclass, even
    // behind a field declared as Object.
    if (value instanceof SdkBase) {
      JSONObject json = new JSONObject();
      json.put("class", value.getClass().getName());
      json.put("record", new JSONObject(((SdkBase) value).toRecord()));
      return json;
    } else if (value instanceof Enum) {
      return ((Enum<?>) value).name();
    } else if (value instanceof byte[]) {
      return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
    } else if (value instanceof Collection) {
      JSONArray array = new JSONArray();
      for (Object item : (Collection<?>) value) {
        // Null items are kept as JSON null so item positions survive.
        array.put(item == null ? JSONObject.NULL : encode(item));
      }
      return array;
    } else if (value instanceof Map) {
      JSONObject json = new JSONObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        Object key = entry.getKey();
        // Keys become text: enum names, or String.valueOf for anything else. A null map value
        // encodes to null, and put with null drops that key.
        json.put(key instanceof Enum ? ((Enum<?>) key).name() : String.valueOf(key), encode(entry.getValue()));
      }
      return json;
    } else if (value instanceof Float || value instanceof Double) {
      double number = ((Number) value).doubleValue();
      // JSON has no NaN or infinity; their text keeps them.
      return Double.isNaN(number) || Double.isInfinite(number) ? String.valueOf(number) : value;
    }
    // Strings, booleans and non-floating numbers go into the JSON as they are.
    return value;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object decode(Object value, Class<?> type, Type genericType) throws JSONException {
    // An explicit JSON null becomes a Java null.
    if (value == JSONObject.NULL) {
      return null;
    } else if (type == long.class || type == Long.class) {
      // Parsed JSON numbers may be Integer, Long or Double whatever the field's type, so each case
      // converts through Number. For example, a long field holding 5 gets 5L from an Integer.
      return ((Number) value).longValue();
    } else if (type == int.class || type == Integer.class) {
      return ((Number) value).intValue();
    } else if (type == short.class || type == Short.class) {
      return ((Number) value).shortValue();
    } else if (type == byte.class || type == Byte.class) {
      return ((Number) value).byteValue();
    } else if (type == double.class || type == Double.class) {
      // The text form reads back the NaN and infinity values written by encode; for example,
      // "Infinity" becomes Double.POSITIVE_INFINITY.
      return value instanceof String ? Double.valueOf((String) value) : ((Number) value).doubleValue();
    } else if (type == float.class || type == Float.class) {
      return value instanceof String ? Float.valueOf((String) value) : ((Number) value).floatValue();
    } else if (type == byte[].class) {
      return Base64.decode((String) value, Base64.NO_WRAP);
    } else if (type.isEnum()) {
      // An unknown constant name throws IllegalArgumentException.
      return Enum.valueOf((Class<Enum>) type, (String) value);
    } else if (SdkBase.class.isAssignableFrom(type) || (type == Object.class && value instanceof JSONObject && ((JSONObject) value).has("class"))) {
      JSONObject json = (JSONObject) value;
      try {
        Class<? extends SdkBase> actual = Class.forName(json.getString("class")).asSubclass(SdkBase.class);
        return fromRecord(actual, json.getJSONObject("record").toString());
      } catch (ClassNotFoundException e) {
        throw new JSONException(e.toString());
      }
    } else if (Collection.class.isAssignableFrom(type)) {
      JSONArray array = (JSONArray) value;
      // The result is always an ArrayList, so the field's declared collection type must accept
      // one.
      List<Object> list = new ArrayList<>(array.length());
      // Raw or wildcard element types give Object, and such items stay in their JSON form.
      Class<?> itemType = typeArgument(genericType, 0);
      for (int i = 0; i < array.length(); i++) {
        list.add(decode(array.get(i), itemType, itemType));
      }
      return list;
    } else if (Map.class.isAssignableFrom(type)) {
      JSONObject json = (JSONObject) value;
      Class<?> keyType = typeArgument(genericType, 0);
      Class<?> valueType = typeArgument(genericType, 1);
      // Enum keys are turned back from their names into an EnumMap. Every other key type stays a
      // String, so a Map<Integer, ...> comes back with String keys.
      Map map = keyType.isEnum() ? new EnumMap(keyType) : new HashMap<>();
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
        String key = keys.next();
        Object mapKey = keyType.isEnum() ? Enum.valueOf((Class<Enum>) keyType, key) : key;
        map.put(mapKey, decode(json.get(key), valueType, valueType));
      }
      return map;
    }
    // Strings, booleans and any other field type get the parsed value unchanged.
    return value;
  }

  private static Class<?> typeArgument(Type genericType, int index) {
    // Only a concrete class argument counts: List<String> gives String, while List<T> or List<?
    // extends X> gives Object.
    if (genericType instanceof ParameterizedType) {
      Type argument = ((ParameterizedType) genericType).getActualTypeArguments()[index];
      if (argument instanceof Class) {
        return (Class<?>) argument;
      }
    }
    return Object.class;
  }
}
