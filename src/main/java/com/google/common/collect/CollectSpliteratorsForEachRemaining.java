/*
 * Joins a Consumer action and a Function into one Consumer. Each accepted element is passed with
 * both of them to a static helper of CollectSpliterators$1.
 */
package com.google.common.collect;

import java.util.function.Consumer;
import java.util.function.Function;

final class CollectSpliteratorsForEachRemaining implements Consumer {
  private final Object action;

  private final Object function;

  public CollectSpliteratorsForEachRemaining(Object action, Object function) {
    this.action = action;

    this.function = function;
  }

  /**
   * Both fields are stored as Object and cast only here, so a mismatched argument fails with
   * ClassCastException at accept time, not at construction.
   */
  @Override public final void accept(Object element) {
    CollectSpliterators$1.com_google_common_collect_CollectSpliterators$1_lambda$forEachRemaining$1((Consumer) this.action, (Function) this.function, element);
  }
}
