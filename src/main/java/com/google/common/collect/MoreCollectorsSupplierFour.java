/*
 * Stateless Supplier whose get returns the result of a static no-argument method in
 * MoreCollectors.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class MoreCollectorsSupplierFour implements Supplier {
  private final Object invoke() {
    return MoreCollectors.com_google_common_collect_MoreCollectors_mthref$4();
  }

  public MoreCollectorsSupplierFour() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
