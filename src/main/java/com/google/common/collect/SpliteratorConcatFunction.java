/*
 * Stateless Function that casts its argument to Spliterator, passes it to a static helper in
 * Streams and returns that result; other inputs throw ClassCastException.
 */
package com.google.common.collect;

import java.util.Spliterator;
import java.util.function.Function;

final class SpliteratorConcatFunction implements Function {
  private final Object invoke(Object spliterator) {
    return Streams.com_google_common_collect_Streams_lambda$concat$0((Spliterator) spliterator);
  }

  public SpliteratorConcatFunction() {}

  @Override
  public final Object apply(Object spliterator) {
    return invoke(spliterator);
  }
}
