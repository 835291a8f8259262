/*
 * A field-free Function that casts its argument to Map.Entry and returns what ImmutableMap's
 * static helper mthref$0 returns; non-entries throw ClassCastException.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$40 implements Function {
    private final Object $m$0(Object entry) {
        return ImmutableMap.com_google_common_collect_ImmutableMap_mthref$0(
                (Map.Entry) entry
        );
    }

    public _$Lambda$40() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
