/*
 * Stateless Function that casts its argument to LongStream, passes it to a static helper in
 * Streams and returns that result; other inputs throw ClassCastException.
 */
package com.google.common.collect;

import java.util.function.Function;
import java.util.stream.LongStream;

final class LongStreamConcatFunction implements Function {
  private final Object invoke(Object streams) {
    return Streams.com_google_common_collect_Streams_lambda$concat$2((LongStream) streams);
  }

  public LongStreamConcatFunction() {}

  @Override
  public final Object apply(Object streams) {
    return invoke(streams);
  }
}
