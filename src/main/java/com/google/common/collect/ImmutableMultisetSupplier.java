/*
 * Stateless Supplier whose get returns the result of a static no-argument method in
 * ImmutableMultiset, unchanged.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class ImmutableMultisetSupplier implements Supplier {
  private final Object invoke() {
    return ImmutableMultiset.com_google_common_collect_ImmutableMultiset_mthref$0();
  }

  public ImmutableMultisetSupplier() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
