/*
 * Stateless BinaryOperator that casts both operands to ImmutableList.Builder and returns what a
 * static two-builder method in CollectCollectors yields for them.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class ImmutableListBuilderMerger implements BinaryOperator {
  private final Object invoke(Object left, Object right) {
    // The Builder casts pick which overload of this CollectCollectors method runs.
    return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$2((ImmutableList.Builder) left,
        (ImmutableList.Builder) right);
  }

  public ImmutableListBuilderMerger() {}

  @Override
  public final Object apply(Object left, Object right) {
    return invoke(left, right);
  }
}
