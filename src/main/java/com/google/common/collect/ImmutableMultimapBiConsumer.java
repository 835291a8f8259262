/*
 * Adapts the stored consumer to BiConsumer by forwarding it with each key and values pair to a
 * static helper in ImmutableMultimap.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.function.BiConsumer;

final class ImmutableMultimapBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object key, Object values) {
    // Values that are not a Collection throw ClassCastException here.
    ImmutableMultimap.com_google_common_collect_ImmutableMultimap_lambda$forEach$3((BiConsumer) consumer, key,
        (Collection) values);
  }

  public ImmutableMultimapBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object key, Object values) {
    invoke(key, values);
  }
}
