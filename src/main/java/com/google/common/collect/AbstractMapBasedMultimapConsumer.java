/*
 * Adapts a BiConsumer and one fixed key into a Consumer of values: each value it accepts goes to a
 * static helper in AbstractMapBasedMultimap together with the stored action and key.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

final class AbstractMapBasedMultimapConsumer implements Consumer {
  private final Object action;

  private final Object key;

  public AbstractMapBasedMultimapConsumer(Object action, Object key) {
    this.action = action;

    this.key = key;
  }

  /**
   * Arguments go out as action, key, value, the constructor order followed by the incoming value.
   */
  @Override public final void accept(Object value) {
    AbstractMapBasedMultimap.com_google_common_collect_AbstractMapBasedMultimap_lambda$null$2((BiConsumer) this.action, this.key, value);
  }
}
