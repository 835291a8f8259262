/*
 * Stateless Supplier whose get returns the result of a static no-argument method in
 * ImmutableListMultimap, unchanged.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class ImmutableListMultimapSupplier implements Supplier {
  private final Object invoke() {
    return ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$0();
  }

  public ImmutableListMultimapSupplier() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
