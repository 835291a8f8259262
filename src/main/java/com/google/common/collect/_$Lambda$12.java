/*
 * Stateless BinaryOperator: casts both operands to ImmutableListMultimap.Builder, passes them to
 * ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$1 and returns its
 * result.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$12 implements BinaryOperator {
  public _$Lambda$12() {}

  @Override
  public final Object apply(Object left, Object right) {
    return ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$1(
        (ImmutableListMultimap.Builder) left, (ImmutableListMultimap.Builder) right);
  }
}
