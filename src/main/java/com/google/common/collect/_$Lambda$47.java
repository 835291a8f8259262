/*
 * A field-free Function that casts its argument to TreeMap and returns what ImmutableSortedMap's
 * static helper mthref$0 returns for that map.
 */
package com.google.common.collect;

import java.util.TreeMap;
import java.util.function.Function;

final class _$Lambda$47 implements Function {
    private final Object $m$0(Object map) {
        return ImmutableSortedMap.com_google_common_collect_ImmutableSortedMap_mthref$0(
                (TreeMap) map
        );
    }

    public _$Lambda$47() {}

    @Override
    public final Object apply(Object map) {
        return $m$0(map);
    }
}
