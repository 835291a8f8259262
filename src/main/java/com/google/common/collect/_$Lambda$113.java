/*
 * Function that forwards the captured value and the input, without casts, to
 * ImmutableMultimap.com_google_common_collect_ImmutableMultimap_lambda$null$0 and returns its
 * result.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$113 implements Function {
  private final Object _$f0;

  public _$Lambda$113(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object value) {
    return ImmutableMultimap.com_google_common_collect_ImmutableMultimap_lambda$null$0(_$f0, value);
  }
}
