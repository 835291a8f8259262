/*
 * Supplier that, on every get, passes the captured MultimapBuilder.SetMultimapBuilder to
 * ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_mthref$0 and returns its
 * result.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class _$Lambda$133 implements Supplier {
  private final Object _$f0;

  public _$Lambda$133(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_mthref$0(
        (MultimapBuilder.SetMultimapBuilder) _$f0);
  }
}
