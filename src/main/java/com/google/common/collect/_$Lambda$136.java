/*
 * Supplier that on each get passes the captured Iterable to
 * Iterables$1.com_google_common_collect_Iterables$1_lambda$spliterator$0 and returns its result.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class _$Lambda$136 implements Supplier {
  private final Object _$f0;

  public _$Lambda$136(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return Iterables$1.com_google_common_collect_Iterables$1_lambda$spliterator$0((Iterable) _$f0);
  }
}
