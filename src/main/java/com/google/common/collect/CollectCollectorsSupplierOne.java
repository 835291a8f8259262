/*
 * Stateless Supplier: each get call delegates to a static no-argument method of CollectCollectors
 * and returns its result unchanged.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class CollectCollectorsSupplierOne implements Supplier {
  private final Object invoke() {
    return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$0();
  }

  public CollectCollectorsSupplierOne() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
