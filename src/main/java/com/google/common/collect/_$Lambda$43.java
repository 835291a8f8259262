/*
 * A field-free Function that casts its argument to Map.Entry and returns what ImmutableMultimap's
 * static helper lambda$entrySpliterator$1 returns for that entry.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$43 implements Function {
    private final Object $m$0(Object entry) {
        return ImmutableMultimap.com_google_common_collect_ImmutableMultimap_lambda$entrySpliterator$1(
                (Map.Entry) entry
        );
    }

    public _$Lambda$43() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
