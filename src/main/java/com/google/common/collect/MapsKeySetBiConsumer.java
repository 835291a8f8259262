/*
 * Wraps a stored Consumer as a BiConsumer: each accept passes that Consumer, the key and the value
 * to a static helper in Maps.KeySet.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class MapsKeySetBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object k, Object value) {
    Maps.KeySet.com_google_common_collect_Maps$KeySet_lambda$forEach$0((Consumer) consumer, k, value);
  }

  public MapsKeySetBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object k, Object value) {
    invoke(k, value);
  }
}
