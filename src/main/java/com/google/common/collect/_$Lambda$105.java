/*
 * Consumer of Multiset.Entry values: each entry and the captured value, cast to Consumer, go to
 * Multiset.com_google_common_collect_Multiset_lambda$forEach$1.
 */
package com.google.common.collect;

import java.util.function.Consumer;

final class _$Lambda$105 implements Consumer {
  private final Object _$f0;

  public _$Lambda$105(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final void accept(Object entry) {
    Multiset.com_google_common_collect_Multiset_lambda$forEach$1((Consumer) _$f0, (Multiset.Entry) entry);
  }
}
