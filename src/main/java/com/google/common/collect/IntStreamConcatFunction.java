/*
 * Stateless Function that casts its argument to IntStream, passes it to a static helper in Streams
 * and returns that result; other inputs throw ClassCastException.
 */
package com.google.common.collect;

import java.util.function.Function;
import java.util.stream.IntStream;

final class IntStreamConcatFunction implements Function {
  private final Object invoke(Object streams) {
    return Streams.com_google_common_collect_Streams_lambda$concat$1((IntStream) streams);
  }

  public IntStreamConcatFunction() {}

  @Override
  public final Object apply(Object streams) {
    return invoke(streams);
  }
}
