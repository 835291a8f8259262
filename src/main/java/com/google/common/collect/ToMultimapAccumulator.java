/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, whose container is a
 * Multimap. It holds key and value functions as Object and casts them on each call.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to Multimaps.toMultimap()
final class ToMultimapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public ToMultimapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards the key function, the value function, the multimap and the element to a static helper
   * in Multimaps, the same argument layout FlatteningToMultimapAccumulator uses.
   */
  @Override public final void accept(Object multimap, Object element) {
    Multimaps.com_google_common_collect_Multimaps_lambda$toMultimap$0((Function) keyFunction, (Function) valueFunction, (Multimap) multimap, element);
  }
}
