/*
 * Stateless ToIntFunction that returns, for each element, the int a static helper in
 * ImmutableSortedMultiset computes; the element is passed through uncast.
 */
package com.google.common.collect;

import java.util.function.ToIntFunction;

final class ImmutableSortedMultisetCounter implements ToIntFunction {
  private final int invoke(Object e) {
    return ImmutableSortedMultiset.com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$0(e);
  }

  public ImmutableSortedMultisetCounter() {}

  @Override
  public final int applyAsInt(Object e) {
    return invoke(e);
  }
}
