/*
 * A field-free Function that casts its argument to Map.Entry and returns what ImmutableEnumMap's
 * static helper mthref$0 returns; non-entries throw ClassCastException.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$37 implements Function {
    private final Object $m$0(Object entry) {
        return ImmutableEnumMap.com_google_common_collect_ImmutableEnumMap_mthref$0(
                (Map.Entry) entry
        );
    }

    public _$Lambda$37() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
