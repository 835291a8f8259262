/*
 * Stateless Supplier: each get call returns the result of a static no-argument method in
 * ImmutableTable, unchanged.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class ImmutableTableSupplierZero implements Supplier {
  private final Object invoke() {
    return ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$0();
  }

  public ImmutableTableSupplierZero() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
