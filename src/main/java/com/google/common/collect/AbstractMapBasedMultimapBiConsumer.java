/*
 * Adapts the stored consumer to BiConsumer by forwarding each key and values pair, with that
 * consumer, to a static helper in AbstractMapBasedMultimap.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.function.BiConsumer;

final class AbstractMapBasedMultimapBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object key, Object values) {
    // A values argument that is not a Collection fails here with ClassCastException.
    AbstractMapBasedMultimap.com_google_common_collect_AbstractMapBasedMultimap_lambda$forEach$3((BiConsumer) consumer,
        key, (Collection) values);
  }

  public AbstractMapBasedMultimapBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object key, Object values) {
    invoke(key, values);
  }
}
