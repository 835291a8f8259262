/*
 * Supplier that calls
 * ImmutableSortedMap.com_google_common_collect_ImmutableSortedMap_lambda$toImmutableSortedMap$0
 * with the captured value cast to Comparator; the helper runs afresh on every get rather than
 * once.
 */
package com.google.common.collect;

import java.util.Comparator;
import java.util.function.Supplier;

final class _$Lambda$134 implements Supplier {
  private final Object _$f0;

  public _$Lambda$134(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return ImmutableSortedMap.com_google_common_collect_ImmutableSortedMap_lambda$toImmutableSortedMap$0(
        (Comparator) _$f0);
  }
}
