/*
 * Supplies a BiConsumer in the (container, element) shape of a Collector accumulator, whose
 * container is a Multiset. It holds an element Function and a ToIntFunction that yields an int
 * count per element.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

// Reference to ImmutableMultiset.toImmutableMultiset()
final class ImmutableMultisetAccumulator implements BiConsumer {
  private final Object elementFunction;

  private final Object countFunction;

  public ImmutableMultisetAccumulator(Object elementFunction, Object countFunction) {
    this.elementFunction = elementFunction;

    this.countFunction = countFunction;
  }

  /**
   * Forwards the element function, the count function, the multiset and the stream element to a
   * static helper in ImmutableMultiset. The count function is cast to ToIntFunction, not Function.
   */
  @Override public final void accept(Object multiset, Object element) {
    ImmutableMultiset.com_google_common_collect_ImmutableMultiset_lambda$toImmutableMultiset$1((Function) elementFunction, (ToIntFunction) countFunction, (Multiset) multiset, element);
  }
}
