/*
 * Mirrors the random-access variant, but for a Lists.TransformingSequentialList. Each tested
 * element goes, with the predicate, to that list's instance helper.
 */
package com.google.common.collect;

import java.util.function.Predicate;

final class TransformingSequentialListRemoveIf implements Predicate {
  private final Object list;

  private final Object predicate;

  public TransformingSequentialListRemoveIf(Object list, Object predicate) {
    this.list = list;

    this.predicate = predicate;
  }

  /**
   * The helper's boolean is returned unchanged. A list of the random-access kind fails this cast.
   */
  @Override public final boolean test(Object element) {
    return ((Lists.TransformingSequentialList) this.list).com_google_common_collect_Lists$TransformingSequentialList_lambda$removeIf$0((Predicate) this.predicate, element);
  }
}
