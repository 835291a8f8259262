/*
 * A field-free Function that casts its argument to ImmutableTable.CollectorState and returns what
 * ImmutableTable's static helper lambda$toImmutableTable$7 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$49 implements Function {
    private final Object $m$0(Object state) {
        return ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$7(
                (ImmutableTable.CollectorState) state
        );
    }

    public _$Lambda$49() {}

    @Override
    public final Object apply(Object state) {
        return $m$0(state);
    }
}
