/*
 * Stateless ToIntFunction that returns, for each element, the int a static helper in
 * ImmutableMultiset computes; the element is passed through uncast.
 */
package com.google.common.collect;

import java.util.function.ToIntFunction;

final class ImmutableMultisetCounter implements ToIntFunction {
  private final int invoke(Object e) {
    return ImmutableMultiset.com_google_common_collect_ImmutableMultiset_lambda$toImmutableMultiset$0(e);
  }

  public ImmutableMultisetCounter() {}

  @Override
  public final int applyAsInt(Object e) {
    return invoke(e);
  }
}
