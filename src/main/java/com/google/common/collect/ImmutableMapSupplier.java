/*
 * Stateless Supplier whose get returns the result of a static no-argument method in ImmutableMap.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class ImmutableMapSupplier implements Supplier {
  private final Object invoke() {
    return ImmutableMap.com_google_common_collect_ImmutableMap_mthref$0();
  }

  public ImmutableMapSupplier() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
