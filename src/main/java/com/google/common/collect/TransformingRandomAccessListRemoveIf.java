/*
 * Binds a Lists.TransformingRandomAccessList and a java.util.function.Predicate into a Predicate.
 * Each tested element is passed with the predicate to an instance helper of that list.
 */
package com.google.common.collect;

import java.util.function.Predicate;

final class TransformingRandomAccessListRemoveIf implements Predicate {
  private final Object list;

  private final Object predicate;

  public TransformingRandomAccessListRemoveIf(Object list, Object predicate) {
    this.list = list;

    this.predicate = predicate;
  }

  /**
   * The helper's boolean is returned as is. The list field must hold a
   * TransformingRandomAccessList, or the cast fails here.
   */
  @Override public final boolean test(Object element) {
    return ((Lists.TransformingRandomAccessList) this.list).com_google_common_collect_Lists$TransformingRandomAccessList_lambda$removeIf$0((Predicate) this.predicate, element);
  }
}
