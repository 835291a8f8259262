/*
 * Stateless BinaryOperator: casts both operands to ImmutableSortedMap.Builder, passes them to
 * CollectCollectors.com_google_common_collect_CollectCollectors_mthref$0 and returns that helper's
 * result unchanged.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$10 implements BinaryOperator {
  public _$Lambda$10() {}

  @Override
  public final Object apply(Object left, Object right) {
    return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$0(
        (ImmutableSortedMap.Builder) left, (ImmutableSortedMap.Builder) right);
  }
}
