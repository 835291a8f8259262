/*
 * Adapts a BiConsumer and one fixed key into a Consumer of values. Each accepted value goes to a
 * static helper in ImmutableMultimap together with that key.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class ImmutableMultimapEntryConsumer implements Consumer {
  private final Object action;

  private final Object key;

  public ImmutableMultimapEntryConsumer(Object action, Object key) {
    this.action = action;

    this.key = key;
  }

  /**
   * Arguments go out as action, key, value, so one instance serves all the values under a single
   * key.
   */
  @Override public final void accept(Object value) {
    ImmutableMultimap.com_google_common_collect_ImmutableMultimap_lambda$null$2((BiConsumer) this.action, this.key, value);
  }
}
