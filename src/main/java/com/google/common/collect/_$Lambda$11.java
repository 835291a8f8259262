/*
 * Stateless BinaryOperator: casts both operands to ImmutableSortedSet.Builder and returns what
 * CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1 produces for that pair.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$11 implements BinaryOperator {
  public _$Lambda$11() {}

  @Override
  public final Object apply(Object left, Object right) {
    return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1(
        (ImmutableSortedSet.Builder) left, (ImmutableSortedSet.Builder) right);
  }
}
