/*
 * Wraps one shared Gson instance to turn JSON text into objects and back, and to read a single key
 * from a JSON object. That Gson has its own deserializers for the primitive types boolean, double,
 * int and long. Each one takes the JSON value in its string form and hands it to ParseUtils. The
 * public methods do not throw: they print the stack trace and return null, or false in getBoolean.
 * A null result can therefore mean either empty input or a failed parse.
 */
package com.norrilio.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * desc: Json工具
 */
public class JsonUtils {
  /**
   * Built once when the class loads and shared by every call; one Gson instance can be used by
   * several threads at once.
   */
  private static Gson mGson = createGson();

  private static Gson createGson() {
    GsonBuilder builder = new GsonBuilder();
    // Adapters are matched by exact type, and here those are the primitive classes, so fields
    // declared as Boolean, Double, Integer or Long do not go through them.
    builder.registerTypeAdapter(boolean.class, new JsonBooleanDeserializer());
    builder.registerTypeAdapter(double.class, new JsonDoubleDeserializer());
    builder.registerTypeAdapter(int.class, new JsonIntegerDeserializer());
    builder.registerTypeAdapter(long.class, new JsonLongDeserializer());
    return builder.create();
  }

  /**
   * Returns null when CheckUtils reports the text as empty and also when Gson fails, so the caller
   * can't tell the two cases apart.
   */
  public static <T> T from(String json, Class<T> clazz) {
    if (CheckUtils.isEmpty(json)) {
      return null;
    }

    try {
      return mGson.fromJson(json, clazz);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Takes a full Type rather than a Class, so a generic target such as a parameterised list keeps
   * its element type.
   */
  public static <T> T fromType(String json, Type type) {
    if (CheckUtils.isEmpty(json)) {
      return null;
    }

    try {
      return mGson.fromJson(json, type);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static String to(Object obj) {
    if (obj == null) {
      return null;
    }

    try {
      return mGson.toJson(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Parses the whole text on each call. A missing key makes get return null, and the call on that
   * null then throws. The catch turns this, and also invalid JSON or a root that is not an object,
   * into false.
   */
  public static boolean getBoolean(String json, String key) {
    try {
      JsonParser jsonParser = new JsonParser();
      JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
      return jsonObject.get(key).getAsBoolean();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Returns the value's JSON text through toString, not its bare content. With {"a":"x"} and key
   * a, the result is "x" with its quotes. With {"a":{"b":1}} the result is {"b":1}. Because the
   * result is JSON text, get can feed it straight back into fromType.
   */
  public static String getString(String json, String key) {
    if (CheckUtils.isOrEmpty(json, key)) {
      return null;
    }

    try {
      JsonParser jsonParser = new JsonParser();
      JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
      return jsonObject.get(key).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * For example, {"user":{"id":7}} with key user is parsed into the given user type; a failure at
   * any step gives null.
   */
  public static <T> T get(String json, String key, Type type) {
    String data = getString(json, key);
    if (CheckUtils.isEmpty(data)) {
      return null;
    }

    return fromType(data, type);
  }

  /**
   * A number or string primitive reaches ParseUtils as text, so 12 and "12" both arrive as the
   * string 12; the int, double and boolean deserializers below follow the same pattern.
   */
  private static class JsonLongDeserializer implements JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
        throws JsonParseException {
      try {
        return ParseUtils.parseLong(jsonElement.getAsJsonPrimitive().getAsString());
      } catch (ClassCastException e) {
        e.printStackTrace();
      }

      return 0l;
    }
  }

  private static class JsonIntegerDeserializer implements JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
        throws JsonParseException {
      try {
        return ParseUtils.parseInt(jsonElement.getAsJsonPrimitive().getAsString());
      } catch (ClassCastException e) {
        e.printStackTrace();
      }

      return 0;
    }
  }

  private static class JsonDoubleDeserializer implements JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
        throws JsonParseException {
      try {
        return ParseUtils.parseDouble(jsonElement.getAsJsonPrimitive().getAsString());
      } catch (ClassCastException e) {
        e.printStackTrace();
      }

      return 0.0d;
    }
  }

  private static class JsonBooleanDeserializer implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
        throws JsonParseException {
      try {
        return ParseUtils.parseBoolean(jsonElement.getAsJsonPrimitive().getAsString());
      } catch (ClassCastException e) {
        e.printStackTrace();
      }

      return false;
    }
  }
}
