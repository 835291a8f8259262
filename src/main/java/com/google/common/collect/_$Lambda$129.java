/*
 * Predicate that forwards the captured value, cast to Class, and each candidate to
 * Iterables$5.com_google_common_collect_Iterables$5_mthref$0 and returns its answer.
 */
package com.google.common.collect;

import java.util.function.Predicate;

final class _$Lambda$129 implements Predicate {
  private final Object _$f0;

  public _$Lambda$129(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final boolean test(Object candidate) {
    return Iterables$5.com_google_common_collect_Iterables$5_mthref$0((Class) _$f0, candidate);
  }
}
