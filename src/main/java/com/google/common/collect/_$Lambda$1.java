/*
 * Stateless BiConsumer: casts the first argument to ImmutableSet.Builder and forwards it with the
 * untouched element to CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class _$Lambda$1 implements BiConsumer {
  public _$Lambda$1() {}

  @Override
  public final void accept(Object builder, Object element) {
    CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1(
        (ImmutableSet.Builder) builder, element);
  }
}
