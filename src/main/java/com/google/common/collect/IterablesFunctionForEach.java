/*
 * Joins a Consumer action and a Function into one Consumer routed through a static helper of
 * Iterables$6. The Function is Guava's com.google.common.base.Function, not the java.util.function
 * one.
 */
package com.google.common.collect;

import com.google.common.base.Function;

import java.util.function.Consumer;

final class IterablesFunctionForEach implements Consumer {
  private final Object action;

  private final Object function;

  public IterablesFunctionForEach(Object action, Object function) {
    this.action = action;

    this.function = function;
  }

  /**
   * Arguments go out as action, function, element. A java.util.function.Function would fail the
   * cast here.
   */
  @Override public final void accept(Object element) {
    Iterables$6.com_google_common_collect_Iterables$6_lambda$forEach$0((Consumer) this.action, (Function) this.function, element);
  }
}
