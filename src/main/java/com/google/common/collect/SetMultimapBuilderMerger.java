/*
 * Provides a stateless BinaryOperator. It casts both operands to ImmutableSetMultimap.Builder and
 * returns the result of a static helper in ImmutableSetMultimap.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

// Combines two ImmutableSetMultimap builders
final class SetMultimapBuilderMerger implements BinaryOperator {
  public SetMultimapBuilderMerger() {
  }

  /**
   * The left and right operands are forwarded in the order received.
   */
  @Override public final Object apply(Object lhs, Object rhs) {
    return ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_mthref$1((com.google.common.collect.ImmutableSetMultimap.Builder) lhs, (com.google.common.collect.ImmutableSetMultimap.Builder) rhs);
  }
}
