/*
 * A field-free Function that casts its argument to LinkedHashMap and returns what ImmutableMap's
 * static helper mthref$1 returns for that map.
 */
package com.google.common.collect;

import java.util.LinkedHashMap;
import java.util.function.Function;

final class _$Lambda$41 implements Function {
    private final Object $m$0(Object map) {
        return ImmutableMap.com_google_common_collect_ImmutableMap_mthref$1(
                (LinkedHashMap) map
        );
    }

    public _$Lambda$41() {}

    @Override
    public final Object apply(Object map) {
        return $m$0(map);
    }
}
