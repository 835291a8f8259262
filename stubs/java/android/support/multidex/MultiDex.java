package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex, which is not served. On API 21 and later the
 * platform loads secondary dex files itself, so install does nothing.
 */
public final class MultiDex {
  private MultiDex() {
  }

  public static void install(Context context) {
  }
}
