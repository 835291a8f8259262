/*
 * Supplier that, on every get, passes the captured MultimapBuilder.ListMultimapBuilder to
 * ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$0 and returns its
 * result.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class _$Lambda$132 implements Supplier {
  private final Object _$f0;

  public _$Lambda$132(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object get() {
    return ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$0(
        (MultimapBuilder.ListMultimapBuilder) _$f0);
  }
}
