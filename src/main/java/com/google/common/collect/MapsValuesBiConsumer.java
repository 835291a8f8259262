/*
 * Wraps a stored Consumer as a BiConsumer: each accept passes that Consumer, the key and the value
 * to a static helper in Maps.Values.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class MapsValuesBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object key, Object v) {
    Maps.Values.com_google_common_collect_Maps$Values_lambda$forEach$0((Consumer) consumer, key, v);
  }

  public MapsValuesBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object key, Object v) {
    invoke(key, v);
  }
}
