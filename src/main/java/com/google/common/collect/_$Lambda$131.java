/*
 * Supplier that calls
 * CollectCollectors.com_google_common_collect_CollectCollectors_lambda$toImmutableSortedSet$4 with
 * the captured value cast to Comparator; the helper runs afresh on every get rather than once.
 */
package com.google.common.collect;

import java.util.Comparator;
import java.util.function.Supplier;

final class _$Lambda$131 implements Supplier {
  private final Object _$f0;

  public _$Lambda$131(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return CollectCollectors.com_google_common_collect_CollectCollectors_lambda$toImmutableSortedSet$4(
        (Comparator) _$f0);
  }
}
