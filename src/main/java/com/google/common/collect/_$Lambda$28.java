/*
 * A field-free Function that casts its argument to Map.Entry and returns the result of
 * AbstractMapBasedMultimap's static helper lambda$entrySpliterator$1 for it.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$28 implements Function {
    private final Object $m$0(Object entry) {
        return AbstractMapBasedMultimap.com_google_common_collect_AbstractMapBasedMultimap_lambda$entrySpliterator$1(
                (Map.Entry) entry
        );
    }

    public _$Lambda$28() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
