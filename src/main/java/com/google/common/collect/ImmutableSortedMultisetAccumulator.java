/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, whose container is a
 * Multiset. It holds an element Function and a ToIntFunction count function, cast on every call.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

// Reference to ImmutableSortedMultiset.toImmutableSortedMultiset()
final class ImmutableSortedMultisetAccumulator implements BiConsumer {
  private final Object elementFunction;

  private final Object countFunction;

  public ImmutableSortedMultisetAccumulator(Object elementFunction, Object countFunction) {
    this.elementFunction = elementFunction;

    this.countFunction = countFunction;
  }

  /**
   * Sends the element function, the count function, the multiset and the element to a static
   * helper in ImmutableSortedMultiset. Partial Multisets filled this way are the operands
   * ImmutableSortedMultisetMerger takes.
   */
  @Override public final void accept(Object multiset, Object element) {
    ImmutableSortedMultiset.com_google_common_collect_ImmutableSortedMultiset_lambda$toImmutableSortedMultiset$2((Function) elementFunction, (ToIntFunction) countFunction, (Multiset) multiset, element);
  }
}
