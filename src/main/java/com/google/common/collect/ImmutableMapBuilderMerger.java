/*
 * Stateless BinaryOperator that casts both operands to ImmutableMap.Builder and returns the result
 * of a static two-builder method in CollectCollectors.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class ImmutableMapBuilderMerger implements BinaryOperator {
  private final Object invoke(Object a, Object b) {
    return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1((ImmutableMap.Builder) a,
        (ImmutableMap.Builder) b);
  }

  public ImmutableMapBuilderMerger() {}

  @Override
  public final Object apply(Object a, Object b) {
    return invoke(a, b);
  }
}
