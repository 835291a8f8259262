/*
 * Stateless Supplier whose get returns the result of a static no-argument method in Maps,
 * unchanged.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class MapsImmutableEnumMapSupplier implements Supplier {
  private final Object invoke() {
    return Maps.com_google_common_collect_Maps_lambda$toImmutableEnumMap$1();
  }

  public MapsImmutableEnumMapSupplier() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
