/*
 * A field-free Function that casts its argument to Map.Entry and returns what LinkedHashMultimap's
 * static helper mthref$0 returns for that entry.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$51 implements Function {
    private final Object $m$0(Object entry) {
        return LinkedHashMultimap.com_google_common_collect_LinkedHashMultimap_mthref$0(
                (Map.Entry) entry
        );
    }

    public _$Lambda$51() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
