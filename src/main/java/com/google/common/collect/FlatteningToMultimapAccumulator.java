/*
 * Provides a BiConsumer with the (container, element) shape of a Collector accumulator. Its first
 * argument is a Multimap being filled and its second a stream element.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to Multimaps.flatteningToMultimap()
final class FlatteningToMultimapAccumulator implements BiConsumer {
  private final Object keyFunction;

  private final Object valueFunction;

  public FlatteningToMultimapAccumulator(Object keyFunction, Object valueFunction) {
    this.keyFunction = keyFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards the key function, the value function, the multimap and the element, in that order, to
   * a static helper in Multimaps. The container is cast to Multimap on each call.
   */
  @Override public final void accept(Object multimap, Object element) {
    Multimaps.com_google_common_collect_Multimaps_lambda$flatteningToMultimap$2((Function) keyFunction, (Function) valueFunction, (Multimap) multimap, element);
  }
}
