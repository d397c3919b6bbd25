/*
 * Walks an object graph by reflection and logs each String, JSONObject or Map field whose text
 * contains a Han character. logObjectFields clears the static visited set and starts at the root.
 * walkObject goes through the declared fields of each class up the superclass chain, and walkField
 * either logs text-like values or recurses into other non-primitive, non-enum objects. Logged
 * paths are slash-separated field names starting below the root.
 */
package com.velmera;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ReflectLogger {

  private static final String TAG = "MaterialTest";

  // 已访问对象（防循环引用）
  private static final Set<Object> visitedObjects =
      Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

  // 系统/虚拟机类黑名单
  private static final String[] skipPrefixes = new String[] {
        "android.",
        "java.",
        "javax.",
        "dalvik.",
        "com.android."
  };

  // 构造字段路径：path/FieldName
  private static String buildFieldPath(Field f, String parentPath, String declaringClass) {
    // Example: parentPath "ad/info" and a field named title give "ad/info/title"; directly under
    // the root the path is just "title".
    return parentPath.isEmpty() ? f.getName() : parentPath + "/" + f.getName();
  }

  public static void logObjectFields(Object root) {
    if (root == null) {
      Log.i(TAG, "Root object is null");
      return;
    }
    // Clearing lets each call start with nothing visited, so objects seen in an earlier walk are
    // walked again.
    visitedObjects.clear();
    walkObject(root, "", root.getClass().getSimpleName());
  }

  /**
   * 递归遍历对象 {访问 object 的所有字段}
   * */
  private static void walkObject(Object obj, String parentPath, String rootClass) {
    // The visited check stops cycles. The set compares by identity, so only the same instance is
    // skipped.
    if (obj == null || visitedObjects.contains(obj)) return;

    // 黑名单过滤
    if (isSystemClass(obj.getClass())) return;

    // Only objects that passed the null, repeat and system-class checks are recorded here.
    visitedObjects.add(obj);

    Class<?> clazz = obj.getClass();
    try {
      // 沿父类链遍历
      while (clazz != null && clazz != Object.class) {
        // Declared fields include private ones, and walking each superclass up to Object covers
        // inherited fields as well.
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : fields) {
          walkField(obj, f, parentPath, rootClass, clazz);
        }
        clazz = clazz.getSuperclass();
      }
    } catch (Exception e) {
      // walkField catches its own errors, so this mostly covers getDeclaredFields failing; the
      // rest of the superclass chain is then skipped.
      Log.w(TAG, "Error processing class " + obj.getClass().getName(), e);
    }
  }

  private static void walkField(Object obj, Field f, String parentPath,
                                String rootClass, Class<?> clazz) {
    try {
      f.setAccessible(true);
      Object fieldVal = f.get(obj);
      if (fieldVal == null) return;

      // App subclasses of Activity or Application have non-system class names and would pass
      // isSystemClass, so they are stopped here.
      if (fieldVal instanceof Activity
          || fieldVal instanceof Application) {
        return;
      }

      String fullPath = buildFieldPath(f, parentPath, rootClass);
      String declaringClassName = clazz.getName();

      if (fieldVal instanceof String) {
        logStringField((String) fieldVal, fullPath, declaringClassName);
      } else if (fieldVal instanceof JSONObject) {
        logJsonField((JSONObject) fieldVal, fullPath, declaringClassName);
      } else if (fieldVal instanceof Map) {
        logMapField((Map<?, ?>) fieldVal, fullPath, declaringClassName);
      } else if (!f.getType().isPrimitive() && !f.getType().isEnum()) {
        walkObject(fieldVal, fullPath, rootClass);
      }
    } catch (IllegalAccessException e) {
      Log.i(TAG, "Failed to access field: " + f.getName()
          + " in class: " + clazz.getName());
    } catch (Exception e) {
      Log.w(TAG, "Error processing field " + f.getName()
          + " in class: " + clazz.getName(), e);
    }
  }

  private static void logStringField(String str, String fieldPath, String declaringClassName) {
    if (containsHan(str)) {
      Log.i(TAG, "Field: " + fieldPath
          + " | Value: \"" + str + "\""
          + " | DeclaringClass: " + declaringClassName);
    }
  }

  private static void logMapField(Map<?, ?> map, String fieldPath, String declaringClassName) {
    try {
      // The Map is judged by its toString text, so a Han character in any key or value logs the
      // whole map.
      String mapString = map.toString();
      if (containsHan(mapString)) {
        Log.i(TAG, "Field: " + fieldPath
            + " | MapValue: " + mapString
            + " | DeclaringClass: " + declaringClassName);
      }
    } catch (Exception e) {
      Log.w(TAG, "Error processing Map at " + fieldPath
          + " in class: " + declaringClassName, e);
    }
  }

  private static void logJsonField(JSONObject json, String fieldPath, String declaringClassName) {
    try {
      String jsonString = json.toString();
      if (containsHan(jsonString)) {
        Log.i(TAG, "Field: " + fieldPath
            + " | JSONValue: " + jsonString
            + " | DeclaringClass: " + declaringClassName);
      }
    } catch (Exception e) {
      Log.w(TAG, "Error processing JSONObject at " + fieldPath
          + " in class: " + declaringClassName, e);
    }
  }
  private static boolean isHanChar(char c) {
    // 仅在 Nougat+ 用 Unicode 脚本判断
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    } else {
      // 没有 UnicodeScript，就不做“Han 检测”，避免 NoSuchMethodError
      return false;
    }
  }

  private static boolean isSystemClass(Class<?> clazz) {
    String name = clazz.getName();
    for (String prefix : skipPrefixes) {
      if (name.startsWith(prefix)) return true;
    }
    return false;
  }

  private static boolean containsHan(String input) {
    // Null or empty text has no Han characters; below API 24 isHanChar always returns false, so
    // nothing is ever logged there.
    if (input == null || input.isEmpty()) return false;
    for (char c : input.toCharArray()) {
      if (isHanChar(c)) return true;
    }
    return false;
  }
}
