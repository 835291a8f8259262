/*
 * Function from a Multiset to whatever
 * ImmutableSortedMultiset.com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$4
 * returns for it, with the captured value cast to Comparator as first argument. A non-Multiset
 * input throws ClassCastException.
 */
package com.google.common.collect;

import java.util.Comparator;
import java.util.function.Function;

final class _$Lambda$116 implements Function {
  private final Object _$f0;

  public _$Lambda$116(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object multiset) {
    return ImmutableSortedMultiset
        .com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$4(
            (Comparator) _$f0, (Multiset) multiset);
  }
}
