/*
 * Consumer of Map.Entry values that calls
 * Multimap.com_google_common_collect_Multimap_lambda$forEach$0 with the captured BiConsumer and
 * each entry, keeping no state beyond that captured value.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class _$Lambda$102 implements Consumer {
  private final Object _$f0;

  public _$Lambda$102(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final void accept(Object entry) {
    Multimap.com_google_common_collect_Multimap_lambda$forEach$0((BiConsumer) _$f0, (Map.Entry) entry);
  }
}
