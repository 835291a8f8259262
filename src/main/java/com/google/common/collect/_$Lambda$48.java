/*
 * A field-free Function that casts its argument to ImmutableTable.Builder and returns what
 * ImmutableTable's static helper lambda$toImmutableTable$3 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$48 implements Function {
    private final Object $m$0(Object builder) {
        return ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$3(
                (ImmutableTable.Builder) builder
        );
    }

    public _$Lambda$48() {}

    @Override
    public final Object apply(Object builder) {
        return $m$0(builder);
    }
}
