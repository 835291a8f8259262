/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, with a Maps.Accumulator as
 * the container. The key and value functions are its only state.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to Maps.toImmutableEnumMap()
final class ImmutableEnumMapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableEnumMapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Passes the key function, the value function, the accumulator and the element to the static
   * helper Maps names with suffix 2. The sibling entry accumulator calls suffix 4 instead.
   */
  @Override public final void accept(Object accumulator, Object element) {
    Maps.com_google_common_collect_Maps_lambda$toImmutableEnumMap$2((Function) keyFunction, (Function) valueFunction, (Maps.Accumulator) accumulator, element);
  }
}
