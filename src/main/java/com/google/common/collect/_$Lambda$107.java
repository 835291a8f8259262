/*
 * Consumer that hands each element, uncast, together with the captured value cast to
 * OptionalState, to Streams.com_google_common_collect_Streams_mthref$0.
 */
package com.google.common.collect;

import java.util.function.Consumer;

final class _$Lambda$107 implements Consumer {
  private final Object _$f0;

  public _$Lambda$107(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final void accept(Object element) {
    Streams.com_google_common_collect_Streams_mthref$0((OptionalState) _$f0, element);
  }
}
