/*
 * A field-free Function that casts its argument to Map.Entry and returns what Multimaps.Keys'
 * static helper mthref$0 returns for that entry.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$56 implements Function {
    private final Object $m$0(Object entry) {
        return Multimaps.Keys.com_google_common_collect_Multimaps$Keys_mthref$0(
                (Map.Entry) entry
        );
    }

    public _$Lambda$56() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
