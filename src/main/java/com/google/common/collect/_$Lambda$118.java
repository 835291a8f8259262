/*
 * Function that passes the captured value, cast to StandardTable.Row, and each Map.Entry to the
 * static StandardTable.Row.com_google_common_collect_StandardTable$Row_mthref$0 and returns its
 * result.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$118 implements Function {
  private final Object _$f0;

  public _$Lambda$118(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object entry) {
    return StandardTable.Row.com_google_common_collect_StandardTable$Row_mthref$0(
        (StandardTable.Row) _$f0, (Map.Entry) entry);
  }
}
