/*
 * Binds a Collections2.FilteredCollection and a Consumer into a Consumer of elements. Each element
 * and the action go to an instance helper of that collection.
 */
package com.google.common.collect;

import java.util.function.Consumer;

final class FilteredCollectionForEach implements Consumer {
  private final Object collection;

  private final Object action;

  public FilteredCollectionForEach(Object collection, Object action) {
    this.collection = collection;

    this.action = action;
  }

  /**
   * The collection field is cast to FilteredCollection on every call, so it must hold that type
   * before accept is first used.
   */
  @Override public final void accept(Object element) {
    ((Collections2.FilteredCollection) this.collection).com_google_common_collect_Collections2$FilteredCollection_lambda$forEach$0((Consumer) this.action, element);
  }
}
