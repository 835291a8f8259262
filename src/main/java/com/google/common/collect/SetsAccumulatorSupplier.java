/*
 * Stateless Supplier whose get returns the result of a static no-argument method in
 * Sets.Accumulator.
 */
package com.google.common.collect;

import java.util.function.Supplier;

final class SetsAccumulatorSupplier implements Supplier {
  private final Object invoke() {
    return Sets.Accumulator.com_google_common_collect_Sets$Accumulator_mthref$0();
  }

  public SetsAccumulatorSupplier() {}

  @Override
  public final Object get() {
    return invoke();
  }
}
