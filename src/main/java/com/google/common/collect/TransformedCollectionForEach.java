/*
 * Binds a Collections2.TransformedCollection and a Consumer into a Consumer of elements. Each
 * element and the action go to an instance helper of that collection.
 */
package com.google.common.collect;

import java.util.function.Consumer;

final class TransformedCollectionForEach implements Consumer {
  private final Object collection;

  private final Object action;

  public TransformedCollectionForEach(Object collection, Object action) {
    this.collection = collection;

    this.action = action;
  }

  /**
   * The collection is the receiver, and the action is cast back to Consumer on every call.
   */
  @Override public final void accept(Object element) {
    ((Collections2.TransformedCollection) this.collection).com_google_common_collect_Collections2$TransformedCollection_lambda$forEach$0((Consumer) this.action, element);
  }
}
