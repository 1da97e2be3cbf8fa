/*
 * Builds maps sorted by String key and turns them into key=value strings joined with "&", in the
 * keys' compareTo order.
 */
package com.pelronor.sipay.opensdk.util;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 根据字符串Key排序的Map工具。
 */
public class MapUtils {

  public static Map newSortedMap() {
    return new TreeMap(new StringComparator());
  }

  public static void clearMap(Map map) {}

  /**
   * Map在Key值排序的基础上获取一个query参数字符串。
   *
   * @param map Map数据
   * @return query参数字符串
   */
  public static String buildQueryString(Map map) {
    // Each pair is followed by "&", so {a=1, b=2} gives "a=1&b=2&" and an empty map gives "".
    // Values are cast to String and appended as they are.
    Set keySet = map.keySet();
    StringBuilder sb = new StringBuilder();
    for (String key : (Set<String>) keySet) {
      sb.append(key).append("=").append((String) map.get(key));
      sb.append("&");
    }
    return sb.toString();
  }

}
