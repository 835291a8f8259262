/*
 * Joins a Consumer action and a Function into one Consumer. Each accepted element is forwarded
 * with both to a different static helper of CollectSpliterators$1 than its forEachRemaining
 * counterpart uses.
 */
package com.google.common.collect;

import java.util.function.Consumer;
import java.util.function.Function;

final class CollectSpliteratorsTryAdvance implements Consumer {
  private final Object action;

  private final Object function;

  public CollectSpliteratorsTryAdvance(Object action, Object function) {
    this.action = action;

    this.function = function;
  }

  /**
   * The casts run on each call, so a wrong field type shows up as ClassCastException here rather
   * than in the constructor.
   */
  @Override public final void accept(Object element) {
    CollectSpliterators$1.com_google_common_collect_CollectSpliterators$1_lambda$tryAdvance$0((Consumer) this.action, (Function) this.function, element);
  }
}
