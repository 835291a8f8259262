/*
 * Function that passes the captured value and its input, both without casts, to
 * AbstractMapBasedMultimap.com_google_common_collect_AbstractMapBasedMultimap_lambda$null$0 and
 * returns the result.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$110 implements Function {
  private final Object _$f0;

  public _$Lambda$110(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object value) {
    return AbstractMapBasedMultimap.com_google_common_collect_AbstractMapBasedMultimap_lambda$null$0(_$f0, value);
  }
}
