/*
 * Wraps a stored Consumer as a BiConsumer: each accept passes that Consumer, the key and the value
 * to a static helper in ImmutableMapValues.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class ImmutableMapValuesBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object k, Object v) {
    ImmutableMapValues.com_google_common_collect_ImmutableMapValues_lambda$forEach$0((Consumer) consumer, k, v);
  }

  public ImmutableMapValuesBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object k, Object v) {
    invoke(k, v);
  }
}
