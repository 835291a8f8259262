/*
 * IntFunction that passes the captured value, cast only to ImmutableList, and each index to
 * ImmutableSortedAsList.com_google_common_collect_ImmutableSortedAsList_mthref$0, returning its
 * result.
 */
package com.google.common.collect;

import java.util.function.IntFunction;

final class _$Lambda$125 implements IntFunction {
  private final Object _$f0;

  public _$Lambda$125(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(int index) {
    return ImmutableSortedAsList.com_google_common_collect_ImmutableSortedAsList_mthref$0(
        (ImmutableList) _$f0, index);
  }
}
