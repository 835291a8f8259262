/*
 * IntFunction that passes the captured value, cast to ImmutableSortedMap$1EntrySet$1, and each
 * index to that class's static com_google_common_collect_ImmutableSortedMap$1EntrySet$1_mthref$0,
 * returning its result.
 */
package com.google.common.collect;

import java.util.function.IntFunction;

final class _$Lambda$126 implements IntFunction {
  private final Object _$f0;

  public _$Lambda$126(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(int index) {
    return ImmutableSortedMap$1EntrySet$1.com_google_common_collect_ImmutableSortedMap$1EntrySet$1_mthref$0(
        (ImmutableSortedMap$1EntrySet$1) _$f0, index);
  }
}
