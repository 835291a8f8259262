/*
 * Stateless BinaryOperator that casts both operands to ImmutableSet.Builder and returns the result
 * of a static method in CollectCollectors.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class ImmutableSetBuilderMerger implements BinaryOperator {
  private final Object invoke(Object a, Object b) {
    // These casts select the ImmutableSet.Builder overload of this method.
    return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$2((ImmutableSet.Builder) a,
        (ImmutableSet.Builder) b);
  }

  public ImmutableSetBuilderMerger() {}

  @Override
  public final Object apply(Object a, Object b) {
    return invoke(a, b);
  }
}
