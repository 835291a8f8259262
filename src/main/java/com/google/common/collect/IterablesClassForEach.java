/*
 * Joins a Class object and a Consumer action into one Consumer. Each element is forwarded with
 * both to a static helper of Iterables$5.
 */
package com.google.common.collect;

import java.util.function.Consumer;

final class IterablesClassForEach implements Consumer {
  private final Object type;

  private final Object action;

  public IterablesClassForEach(Object type, Object action) {
    this.type = type;

    this.action = action;
  }

  /**
   * The type field is cast to the raw Class on every call.
   */
  @Override public final void accept(Object element) {
    Iterables$5.com_google_common_collect_Iterables$5_lambda$forEach$0((Class) this.type, (Consumer) this.action, element);
  }
}
