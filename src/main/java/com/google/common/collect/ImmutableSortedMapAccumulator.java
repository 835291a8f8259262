/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, whose container is an
 * ImmutableSortedMap.Builder. Key and value functions are its only state, so the same instance can
 * feed any number of builders.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to CollectCollectors.toImmutableSortedMap()
final class ImmutableSortedMapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableSortedMapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards the key function, the value function, the builder and the element to a static helper
   * in CollectCollectors. A container that is not an ImmutableSortedMap.Builder fails the cast.
   */
  @Override public final void accept(Object builder, Object element) {
    CollectCollectors.com_google_common_collect_CollectCollectors_lambda$toImmutableSortedMap$3((Function) keyFunction, (Function) valueFunction, (com.google.common.collect.ImmutableSortedMap.Builder) builder, element);
  }
}
