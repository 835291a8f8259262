/*
 * Binds a Maps.FilteredEntryBiMap and a BiFunction into a BiFunction over key and value pairs.
 * Each pair is routed through an instance helper of that bimap.
 */
package com.google.common.collect;

import java.util.function.BiFunction;

// Reference to Maps.FilteredEntryBiMap.replaceAll()
final class FilteredEntryBiMapReplaceAll implements BiFunction {
  private final Object biMap;

  private final Object function;

  public FilteredEntryBiMapReplaceAll(Object biMap, Object function) {
    this.biMap = biMap;

    this.function = function;
  }

  /**
   * Whatever the helper returns is passed straight back to the caller, and key and value keep
   * their order.
   */
  @Override public final Object apply(Object key, Object value) {
    return ((Maps.FilteredEntryBiMap) this.biMap).com_google_common_collect_Maps$FilteredEntryBiMap_lambda$replaceAll$0((BiFunction) this.function, key, value);
  }
}
