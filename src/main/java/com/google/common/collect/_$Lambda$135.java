/*
 * Supplier that calls
 * ImmutableSortedMultiset.com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$1
 * with the captured value cast to Comparator, returning its result; the helper runs afresh on
 * every get rather than once.
 */
package com.google.common.collect;

import java.util.Comparator;
import java.util.function.Supplier;

final class _$Lambda$135 implements Supplier {
  private final Object _$f0;

  public _$Lambda$135(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return ImmutableSortedMultiset
        .com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$1(
            (Comparator) _$f0);
  }
}
