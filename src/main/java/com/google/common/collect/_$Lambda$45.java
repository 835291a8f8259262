/*
 * A field-free Function that casts its argument to SetMultimap and returns what
 * ImmutableSetMultimap's static helper mthref$1 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$45 implements Function {
    private final Object $m$0(Object multimap) {
        return ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_mthref$1(
                (SetMultimap) multimap
        );
    }

    public _$Lambda$45() {}

    @Override
    public final Object apply(Object multimap) {
        return $m$0(multimap);
    }
}
