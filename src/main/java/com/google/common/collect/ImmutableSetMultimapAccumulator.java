/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, whose container is an
 * ImmutableSetMultimap.Builder. The key and value functions are held as Object and cast on each
 * call.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to ImmutableSetMultimap.toImmutableSetMultimap()
final class ImmutableSetMultimapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ImmutableSetMultimapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Passes both functions, the builder and the element to a static helper in ImmutableSetMultimap.
   * Builders from this accumulator can be joined by SetMultimapBuilderMerger, which takes the same
   * Builder type.
   */
  @Override public final void accept(Object builder, Object element) {
    ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_lambda$toImmutableSetMultimap$0((Function) keyFunction, (Function) valueFunction, (com.google.common.collect.ImmutableSetMultimap.Builder) builder, element);
  }
}
