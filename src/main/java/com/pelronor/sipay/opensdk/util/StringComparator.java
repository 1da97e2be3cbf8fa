/*
 * Orders keys with String.compareTo, by UTF-16 code units, so "B" sorts before "a". A non-String
 * key fails the cast.
 */
package com.pelronor.sipay.opensdk.util;

import java.util.Comparator;

class StringComparator implements Comparator {

  public int compareStrings(String o1, String o2) {
    return o1.compareTo(o2);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareStrings((String) o1, (String) o2);
  }
}
