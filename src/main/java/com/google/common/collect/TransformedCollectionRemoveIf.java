/*
 * Binds a Collections2.TransformedCollection and a java.util.function.Predicate into a new
 * Predicate. Each tested element goes, with the predicate, to an instance helper of the
 * collection.
 */
package com.google.common.collect;

import java.util.function.Predicate;

final class TransformedCollectionRemoveIf implements Predicate {
  private final Object collection;

  private final Object predicate;

  public TransformedCollectionRemoveIf(Object collection, Object predicate) {
    this.collection = collection;

    this.predicate = predicate;
  }

  /**
   * The helper's boolean is returned unchanged, so the outcome of each test rests entirely on that
   * helper.
   */
  @Override public final boolean test(Object element) {
    return ((Collections2.TransformedCollection) this.collection).com_google_common_collect_Collections2$TransformedCollection_lambda$removeIf$1((Predicate) this.predicate, element);
  }
}
