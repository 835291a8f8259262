/*
 * A field-free Function that casts its argument to ImmutableSetMultimap.Builder and returns what
 * ImmutableSetMultimap's static helper mthref$2 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$46 implements Function {
    private final Object $m$0(Object builder) {
        return ImmutableSetMultimap.com_google_common_collect_ImmutableSetMultimap_mthref$2(
                (ImmutableSetMultimap.Builder) builder
        );
    }

    public _$Lambda$46() {}

    @Override
    public final Object apply(Object builder) {
        return $m$0(builder);
    }
}
