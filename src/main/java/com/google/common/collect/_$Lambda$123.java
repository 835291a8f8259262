/*
 * IntFunction that passes the captured value, cast to ImmutableList, and each index to
 * ImmutableList.com_google_common_collect_ImmutableList_mthref$0, returning its result.
 */
package com.google.common.collect;

import java.util.function.IntFunction;

final class _$Lambda$123 implements IntFunction {
  private final Object _$f0;

  public _$Lambda$123(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(int index) {
    return ImmutableList.com_google_common_collect_ImmutableList_mthref$0((ImmutableList) _$f0, index);
  }
}
