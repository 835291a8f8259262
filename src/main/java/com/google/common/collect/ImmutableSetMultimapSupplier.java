/*
 * Stateless Supplier whose get returns the result of a static no-argument method in
 * ImmutableSetMultimap, unchanged.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class ImmutableSetMultimapSupplier implements Supplier {
  private final Object invoke() {
    return ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_mthref$0();
  }

  public ImmutableSetMultimapSupplier() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
