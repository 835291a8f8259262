/*
 * Provides a BinaryOperator with no state that combines two ImmutableTable.Builder operands. It
 * forwards them, in left-to-right order, to a static helper in ImmutableTable and returns that
 * helper's result.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

// Reference to ImmutableTable.toImmutableTable()
final class ImmutableTableMerger implements BinaryOperator {
  public ImmutableTableMerger() {
  }

  @Override public final Object apply(Object lhs, Object rhs) {
    return ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$2((com.google.common.collect.ImmutableTable.Builder) lhs, (com.google.common.collect.ImmutableTable.Builder) rhs);
  }
}
