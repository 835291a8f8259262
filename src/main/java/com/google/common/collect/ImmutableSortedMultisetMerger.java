/*
 * Provides a BinaryOperator with no fields, so every instance behaves the same. It combines two
 * Multisets by passing them to a static helper in ImmutableSortedMultiset and returning that
 * helper's result.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

// Reference to ImmutableSortedMultiset.toImmutableSortedMultiset()
final class ImmutableSortedMultisetMerger implements BinaryOperator {
  public ImmutableSortedMultisetMerger() {
  }

  @Override public final Object apply(Object lhs, Object rhs) {
    return ImmutableSortedMultiset.com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$3((Multiset) lhs, (Multiset) rhs);
  }
}
