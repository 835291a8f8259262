/*
 * A field-free Function that casts its argument to ImmutableSet.Builder and returns the result of
 * CollectCollectors' static helper mthref$3 for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$34 implements Function {
    private final Object $m$0(Object builder) {
        return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$3(
                (ImmutableSet.Builder) builder
        );
    }

    public _$Lambda$34() {}

    @Override
    public final Object apply(Object builder) {
        return $m$0(builder);
    }
}
