package io.flutter.plugins.googlemaps;

import java.util.List;

/**
 * Small helpers the shrinker moved out of several classes into one (hash steps, list ends and
 * string building).
 */
public final class z_2 {
  private z_2() { }

  /** One hashCode step: (s.hashCode() + partial) * factor. */
  public static int h(String s, int partial, int factor) {
    return (s.hashCode() + partial) * factor;
  }

  /** The element n places from the end of the list (1 is the last). */
  public static <T> T i(List<T> list, int n) {
    return list.get(list.size() - n);
  }

  public static String o(StringBuilder sb, int value, String suffix) {
    return sb.append(value).append(suffix).toString();
  }

  public static String p(StringBuilder sb, String first, String second) {
    return sb.append(first).append(second).toString();
  }

  public static StringBuilder q(String prefix) {
    return new StringBuilder(prefix);
  }
}
