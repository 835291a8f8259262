/*
 * A field-free Function that casts its argument to ListMultimap and returns what
 * ImmutableListMultimap's static helper mthref$1 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$38 implements Function {
    private final Object $m$0(Object multimap) {
        return ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$1(
                (ListMultimap) multimap
        );
    }

    public _$Lambda$38() {}

    @Override
    public final Object apply(Object multimap) {
        return $m$0(multimap);
    }
}
