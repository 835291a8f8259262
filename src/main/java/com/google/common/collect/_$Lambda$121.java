/*
 * IntFunction that passes the captured value, cast to ArrayTable, and each index to
 * ArrayTable.com_google_common_collect_ArrayTable_mthref$0, returning the result with no bounds
 * check here.
 */
package com.google.common.collect;

import java.util.function.IntFunction;

final class _$Lambda$121 implements IntFunction {
  private final Object _$f0;

  public _$Lambda$121(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(int index) {
    return ArrayTable.com_google_common_collect_ArrayTable_mthref$0((ArrayTable) _$f0, index);
  }
}
