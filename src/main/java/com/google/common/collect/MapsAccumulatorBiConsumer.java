/*
 * Adapts a stored Maps.Accumulator to BiConsumer: each accept passes the accumulator, the key cast
 * to Enum, and the value to a static Maps.Accumulator helper.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class MapsAccumulatorBiConsumer implements BiConsumer {
  private final Object accumulator;

  private final void invoke(Object k, Object v) {
    // Keys that are not Enum constants throw ClassCastException.
    Maps.Accumulator.com_google_common_collect_Maps$Accumulator_mthref$0((Maps.Accumulator) accumulator, (Enum) k, v);
  }

  public MapsAccumulatorBiConsumer(Object accumulator) {
    this.accumulator = accumulator;
  }

  @Override
  public final void accept(Object k, Object v) {
    invoke(k, v);
  }
}
