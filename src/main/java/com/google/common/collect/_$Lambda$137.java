/*
 * Supplier that on each get calls Maps.com_google_common_collect_Maps_lambda$toImmutableEnumMap$3
 * with the captured value cast to BinaryOperator, returning whatever that helper gives.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;
import java.util.function.Supplier;

final class _$Lambda$137 implements Supplier {
  private final Object _$f0;

  public _$Lambda$137(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return Maps.com_google_common_collect_Maps_lambda$toImmutableEnumMap$3((BinaryOperator) _$f0);
  }
}
