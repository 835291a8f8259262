/*
 * Function that calls
 * ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_lambda$flatteningToImmutableSetMultimap$1
 * on each input, passing the captured value cast to Function first and returning the helper's
 * result unchanged.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$114 implements Function {
  private final Object _$f0;

  public _$Lambda$114(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object input) {
    return ImmutableSetMultimap
        .com_google_common_collect_ImmutableSetMultimap_lambda$flatteningToImmutableSetMultimap$1(
            (Function) _$f0, input);
  }
}
