/*
 * Joins a Function and a Consumer action into one Consumer. Each element is forwarded to a static
 * helper of CollectSpliterators$1FlatMapSpliterator.
 */
package com.google.common.collect;

import java.util.function.Consumer;
import java.util.function.Function;

final class FlatMapSpliteratorForEachRemaining implements Consumer {
  private final Object function;

  private final Object action;

  public FlatMapSpliteratorForEachRemaining(Object function, Object action) {
    this.function = function;

    this.action = action;
  }

  /**
   * Arguments are sent as function, action, element, which matches the constructor order. Both
   * fields are cast anew on each call.
   */
  @Override public final void accept(Object element) {
    CollectSpliterators$1FlatMapSpliterator.com_google_common_collect_CollectSpliterators$1FlatMapSpliterator_lambda$forEachRemaining$1((Function) this.function, (Consumer) this.action, element);
  }
}
