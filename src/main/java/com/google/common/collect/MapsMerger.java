/*
 * Provides a stateless BinaryOperator that passes both operands uncast to a static helper in Maps
 * and returns that helper's result.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class MapsMerger implements BinaryOperator {
  public MapsMerger() {
  }

  @Override public final Object apply(Object lhs, Object rhs) {
    return Maps.com_google_common_collect_Maps_lambda$null$0(lhs, rhs);
  }
}
