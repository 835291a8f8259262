/*
 * Stateless BinaryOperator: casts both operands to Multiset and returns
 * ImmutableMultiset.com_google_common_collect_ImmutableMultiset_lambda$toImmutableMultiset$2
 * applied to them.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$13 implements BinaryOperator {
  public _$Lambda$13() {}

  @Override
  public final Object apply(Object left, Object right) {
    return ImmutableMultiset.com_google_common_collect_ImmutableMultiset_lambda$toImmutableMultiset$2(
        (Multiset) left, (Multiset) right);
  }
}
