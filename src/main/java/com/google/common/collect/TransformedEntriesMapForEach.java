/*
 * Binds a Maps.TransformedEntriesMap and a BiConsumer into a BiConsumer over key and value pairs.
 * Each pair is sent with the action to an instance helper of that map.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

// Reference to Maps.TransformedEntriesMap.forEach()
final class TransformedEntriesMapForEach implements BiConsumer {
  private final Object map;

  private final Object action;

  public TransformedEntriesMapForEach(Object map, Object action) {
    this.map = map;

    this.action = action;
  }

  /**
   * The map is the receiver, and the arguments go out as action, key, value, with key and value in
   * the order received.
   */
  @Override public final void accept(Object key, Object value) {
    ((Maps.TransformedEntriesMap) this.map).com_google_common_collect_Maps$TransformedEntriesMap_lambda$forEach$0((BiConsumer) this.action, key, value);
  }
}
