/*
 * Stateless Function that casts its argument to DoubleStream, passes it to a static helper in
 * Streams and returns that helper's result; other inputs throw ClassCastException.
 */
package com.google.common.collect;

import java.util.function.Function;
import java.util.stream.DoubleStream;

final class DoubleStreamConcatFunction implements Function {
  private final Object invoke(Object streams) {
    return Streams.com_google_common_collect_Streams_lambda$concat$3((DoubleStream) streams);
  }

  public DoubleStreamConcatFunction() {}

  @Override
  public final Object apply(Object streams) {
    return invoke(streams);
  }
}
