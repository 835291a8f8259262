/*
 * A field-free Function that casts its argument to ImmutableBiMap.Builder and returns the result
 * of CollectCollectors' static helper mthref$2 for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$31 implements Function {
    private final Object $m$0(Object builder) {
        return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$2(
                (ImmutableBiMap.Builder) builder
        );
    }

    public _$Lambda$31() {}

    @Override
    public final Object apply(Object builder) {
        return $m$0(builder);
    }
}
