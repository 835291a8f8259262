/*
 * Consumer that forwards each Map.Entry, together with the captured value cast to Consumer, to
 * Multimaps.Keys.com_google_common_collect_Multimaps$Keys_lambda$forEach$0; a non-entry argument
 * throws ClassCastException.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Consumer;

final class _$Lambda$103 implements Consumer {
  private final Object _$f0;

  public _$Lambda$103(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final void accept(Object entry) {
    Multimaps.Keys.com_google_common_collect_Multimaps$Keys_lambda$forEach$0(
        (Consumer) _$f0, (Map.Entry) entry);
  }
}
