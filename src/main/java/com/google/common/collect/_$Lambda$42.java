/*
 * A field-free Function that casts its argument to Map.Entry and returns what ImmutableMapValues'
 * static helper mthref$0 returns for that entry.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$42 implements Function {
    private final Object $m$0(Object entry) {
        return ImmutableMapValues.com_google_common_collect_ImmutableMapValues_mthref$0(
                (Map.Entry) entry
        );
    }

    public _$Lambda$42() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
