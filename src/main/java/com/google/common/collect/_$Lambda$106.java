/*
 * Consumer of Multiset.Entry values that calls
 * Multiset.com_google_common_collect_Multiset_lambda$forEachEntry$0 with the captured value cast
 * to ObjIntConsumer and the entry; a non-entry argument throws ClassCastException.
 */
package com.google.common.collect;

import java.util.function.Consumer;
import java.util.function.ObjIntConsumer;

final class _$Lambda$106 implements Consumer {
  private final Object _$f0;

  public _$Lambda$106(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final void accept(Object entry) {
    Multiset.com_google_common_collect_Multiset_lambda$forEachEntry$0(
        (ObjIntConsumer) _$f0, (Multiset.Entry) entry);
  }
}
