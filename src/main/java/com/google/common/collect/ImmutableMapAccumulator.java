/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, with an
 * ImmutableMap.Builder as the container. The key and value functions are its only state, so each
 * call depends only on its arguments and those functions.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to CollectCollectors.toImmutableMap()
final class ImmutableMapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableMapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards the key function, the value function, the builder and the element to a static helper
   * in CollectCollectors. The fields and the builder are cast anew each time.
   */
  @Override public final void accept(Object builder, Object element) {
    CollectCollectors.com_google_common_collect_CollectCollectors_lambda$toImmutableMap$1((Function) keyFunction, (Function) valueFunction, (com.google.common.collect.ImmutableMap.Builder) builder, element);
  }
}
