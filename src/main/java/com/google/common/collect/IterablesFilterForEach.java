/*
 * Joins a Predicate and a Consumer into one Consumer whose elements go to a static helper of
 * Iterables$4. The predicate is Guava's com.google.common.base.Predicate, not
 * java.util.function.Predicate.
 */
package com.google.common.collect;

import com.google.common.base.Predicate;

import java.util.function.Consumer;

final class IterablesFilterForEach implements Consumer {
  private final Object predicate;

  private final Object action;

  public IterablesFilterForEach(Object predicate, Object action) {
    this.predicate = predicate;

    this.action = action;
  }

  /**
   * Arguments go out as predicate, action, element, matching the constructor order.
   */
  @Override public final void accept(Object element) {
    Iterables$4.com_google_common_collect_Iterables$4_lambda$forEach$0((Predicate) this.predicate, (Consumer) this.action, element);
  }
}
