/*
 * Supplies a BiConsumer with the (container, element) shape of a Collector accumulator, where the
 * container is an ImmutableBiMap.Builder. It holds only the key and value functions, so no element
 * data is kept between calls.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to CollectCollectors.toImmutableBiMap()
final class ImmutableBiMapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableBiMapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards both functions, the builder and the element to a static helper in CollectCollectors.
   * A non-Builder container fails the cast here.
   */
  @Override public final void accept(Object builder, Object element) {
    CollectCollectors.com_google_common_collect_CollectCollectors_lambda$toImmutableBiMap$0((Function) keyFunction, (Function) valueFunction, (ImmutableBiMap.Builder) builder, element);
  }
}
