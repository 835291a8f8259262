/*
 * Function whose captured value is itself cast to Map.Entry: it and each incoming Map.Entry go to
 * StandardTable.com_google_common_collect_StandardTable_lambda$null$0, whose result is returned.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$119 implements Function {
  private final Object _$f0;

  public _$Lambda$119(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final Object apply(Object entry) {
    return StandardTable.com_google_common_collect_StandardTable_lambda$null$0(
        (Map.Entry) _$f0, (Map.Entry) entry);
  }
}
