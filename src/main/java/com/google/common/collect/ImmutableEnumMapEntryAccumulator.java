/*
 * Same shape as ImmutableEnumMapAccumulator: a BiConsumer taking a Maps.Accumulator and an
 * element, with key and value functions as its only state.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to Maps.toImmutableEnumMap()
final class ImmutableEnumMapEntryAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableEnumMapEntryAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * This class differs from its sibling only in the helper it calls: the one with suffix 4, not
   * suffix 2. The argument order is otherwise identical.
   */
  @Override public final void accept(Object accumulator, Object element) {
    Maps.com_google_common_collect_Maps_lambda$toImmutableEnumMap$4((Function) keyFunction, (Function) valueFunction, (Maps.Accumulator) accumulator, element);
  }
}
