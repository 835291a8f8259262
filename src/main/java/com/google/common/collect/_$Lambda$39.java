/*
 * A field-free Function that casts its argument to ImmutableListMultimap.Builder and returns what
 * ImmutableListMultimap's static helper mthref$2 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$39 implements Function {
    private final Object $m$0(Object builder) {
        return ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$2(
                (ImmutableListMultimap.Builder) builder
        );
    }

    public _$Lambda$39() {}

    @Override
    public final Object apply(Object builder) {
        return $m$0(builder);
    }
}
