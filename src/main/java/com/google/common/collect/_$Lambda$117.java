/*
 * Function that calls the instance method
 * com_google_common_collect_Maps$NavigableAsMapView_lambda$entrySpliterator$0 on the captured
 * value, cast to Maps.NavigableAsMapView, passing each key and returning the result.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$117 implements Function {
  private final Object _$f0;

  public _$Lambda$117(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object key) {
    return ((Maps.NavigableAsMapView) _$f0)
        .com_google_common_collect_Maps$NavigableAsMapView_lambda$entrySpliterator$0(key);
  }
}
