/*
 * Binds a Collections2.FilteredCollection and a java.util.function.Predicate into a new Predicate.
 * Each tested element is passed, with the predicate, to an instance helper of the collection.
 */
package com.google.common.collect;

import java.util.function.Predicate;

final class FilteredCollectionRemoveIf implements Predicate {
  private final Object collection;

  private final Object predicate;

  public FilteredCollectionRemoveIf(Object collection, Object predicate) {
    this.collection = collection;

    this.predicate = predicate;
  }

  /**
   * Returns the helper's boolean unchanged: no extra filtering or negation happens in this class.
   */
  @Override public final boolean test(Object element) {
    return ((Collections2.FilteredCollection) this.collection).com_google_common_collect_Collections2$FilteredCollection_lambda$removeIf$2((Predicate) this.predicate, element);
  }
}
