/*
 * Binds a CollectSpliterators$1FlatMapSpliterator and a Function into a Consumer. It holds no
 * separate action, so each element is handed with the function to an instance helper on the
 * spliterator.
 */
package com.google.common.collect;

import java.util.function.Consumer;
import java.util.function.Function;

final class FlatMapSpliteratorTryAdvance implements Consumer {
  private final Object spliterator;

  private final Object function;

  public FlatMapSpliteratorTryAdvance(Object spliterator, Object function) {
    this.spliterator = spliterator;

    this.function = function;
  }

  /**
   * The spliterator is the receiver and only the function and element are passed. Any effect
   * beyond that depends on the spliterator's own helper.
   */
  @Override public final void accept(Object element) {
    ((CollectSpliterators$1FlatMapSpliterator) this.spliterator).com_google_common_collect_CollectSpliterators$1FlatMapSpliterator_lambda$tryAdvance$0((Function) this.function, element);
  }
}
