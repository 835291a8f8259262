/*
 * Adapts the stored ObjIntConsumer to BiConsumer by forwarding each element and its Count, with
 * that consumer, to a static helper in AbstractMapBasedMultiset.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.ObjIntConsumer;

final class AbstractMapBasedMultisetBiConsumer implements BiConsumer {
  private final Object consumer;

  private final void invoke(Object e, Object count) {
    // The second argument must be a Count, or the cast throws ClassCastException.
    AbstractMapBasedMultiset.com_google_common_collect_AbstractMapBasedMultiset_lambda$forEachEntry$0((ObjIntConsumer) consumer,
        e, (Count) count);
  }

  public AbstractMapBasedMultisetBiConsumer(Object consumer) {
    this.consumer = consumer;
  }

  @Override
  public final void accept(Object e, Object count) {
    invoke(e, count);
  }
}
