/*
 * Supplies a BiConsumer in the (container, element) accumulator shape, whose container is an
 * ImmutableTable.Builder. It holds three functions, for row, column and value, all kept as Object
 * and cast on each call.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Reference to ImmutableTable.toImmutableTable()
final class ImmutableTableAccumulator implements BiConsumer {
  private final Object rowFunction;

  private final Object columnFunction;

  private final Object valueFunction;

  public ImmutableTableAccumulator(Object rowFunction, Object columnFunction, Object valueFunction) {
    this.rowFunction = rowFunction;

    this.columnFunction = columnFunction;

    this.valueFunction = valueFunction;
  }

  /**
   * Forwards row, column and value functions, then the builder and the element, to a static helper
   * in ImmutableTable. Swapping the row and column constructor arguments would swap the table's
   * axes.
   */
  @Override public final void accept(Object builder, Object element) {
    ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$1((Function) rowFunction, (Function) columnFunction, (Function) valueFunction, (com.google.common.collect.ImmutableTable.Builder) builder, element);
  }
}
