/*
 * Stateless Function that casts each argument to Map.Entry and returns what a static helper in
 * StandardTable produces for it; other inputs throw ClassCastException.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class EntryToCellFunction implements Function {
  private final Object invoke(Object entry) {
    return StandardTable.com_google_common_collect_StandardTable_lambda$cellSpliterator$1((Map.Entry) entry);
  }

  public EntryToCellFunction() {}

  @Override
  public final Object apply(Object entry) {
    return invoke(entry);
  }
}
