/*
 * IntFunction that passes the captured value, cast to ImmutableSet.Indexed, and each index to
 * ImmutableSet.Indexed.com_google_common_collect_ImmutableSet$Indexed_mthref$0, returning its
 * result.
 */
package com.google.common.collect;

import java.util.function.IntFunction;

final class _$Lambda$124 implements IntFunction {
  private final Object _$f0;

  public _$Lambda$124(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(int index) {
    return ImmutableSet.Indexed.com_google_common_collect_ImmutableSet$Indexed_mthref$0(
        (ImmutableSet.Indexed) _$f0, index);
  }
}
