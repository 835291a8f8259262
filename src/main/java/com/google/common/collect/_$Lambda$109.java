/*
 * Function mapping each Map.Entry through the static helper
 * AbstractMapBasedMultimap.AsMap.AsMapEntries.com_google_common_collect_AbstractMapBasedMultimap$AsMap$AsMapEntries_mthref$0,
 * supplying the captured AbstractMapBasedMultimap.AsMap as first argument and returning the
 * helper's result.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$109 implements Function {
  private final Object _$f0;

  public _$Lambda$109(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object entry) {
    return AbstractMapBasedMultimap.AsMap.AsMapEntries
        .com_google_common_collect_AbstractMapBasedMultimap$AsMap$AsMapEntries_mthref$0(
            (AbstractMapBasedMultimap.AsMap) _$f0, (Map.Entry) entry);
  }
}
