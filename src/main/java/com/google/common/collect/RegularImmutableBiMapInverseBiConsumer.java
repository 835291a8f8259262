/*
 * Adapts the stored object to BiConsumer: each accept hands that object, cast to BiConsumer, plus
 * the key and value to a static helper in RegularImmutableBiMap.Inverse.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class RegularImmutableBiMapInverseBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object key, Object value) {
    RegularImmutableBiMap.Inverse.com_google_common_collect_RegularImmutableBiMap$Inverse_lambda$forEach$0((BiConsumer) consumer,
        key, value);
  }

  public RegularImmutableBiMapInverseBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object key, Object value) {
    invoke(key, value);
  }
}
