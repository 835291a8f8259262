/*
 * Predicate that returns
 * Collections2.FilteredCollection.com_google_common_collect_Collections2$FilteredCollection_lambda$retainAll$1
 * for the captured value, cast to Collection, and each candidate; the helper alone decides which
 * candidates pass.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.function.Predicate;

final class _$Lambda$128 implements Predicate {
  private final Object _$f0;

  public _$Lambda$128(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final boolean test(Object candidate) {
    return Collections2.FilteredCollection
        .com_google_common_collect_Collections2$FilteredCollection_lambda$retainAll$1(
            (Collection) _$f0, candidate);
  }
}
