/*
 * Supplies a BiConsumer in the (container, element) shape of a Collector accumulator, where the
 * container is an ImmutableListMultimap.Builder. The key function and value function are held as
 * Object and cast on every call.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to ImmutableListMultimap.toImmutableListMultimap()
final class ImmutableListMultimapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableListMultimapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards both functions, the builder and the element to a static helper in
   * ImmutableListMultimap. A container of any other type fails the Builder cast with
   * ClassCastException.
   */
  @Override public final void accept(Object builder, Object element) {
    ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_lambda$toImmutableListMultimap$0((Function) keyFunction, (Function) valueFunction, (com.google.common.collect.ImmutableListMultimap.Builder) builder, element);
  }
}
