/*
 * Adapts the stored object to BiConsumer: each accept hands that object, cast to BiConsumer, plus
 * the key and value to a static helper in HashBiMap.Inverse.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class HashBiMapInverseBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object key, Object value) {
    HashBiMap.Inverse.com_google_common_collect_HashBiMap$Inverse_lambda$forEach$0((BiConsumer) consumer, key, value);
  }

  public HashBiMapInverseBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object key, Object value) {
    invoke(key, value);
  }
}
