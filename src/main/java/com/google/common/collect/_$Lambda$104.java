/*
 * Consumer that passes each element, along with the captured value cast to Collection, to
 * Multimaps.com_google_common_collect_Multimaps_mthref$0; the element itself is passed without a
 * cast.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.function.Consumer;

final class _$Lambda$104 implements Consumer {
  private final Object _$f0;

  public _$Lambda$104(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final void accept(Object element) {
    Multimaps.com_google_common_collect_Multimaps_mthref$0((Collection) _$f0, element);
  }
}
