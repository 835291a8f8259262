/*
 * A field-free Function that casts its argument to ImmutableSortedMap.Builder and returns the
 * result of CollectCollectors' static helper mthref$1 for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$35 implements Function {
    private final Object $m$0(Object builder) {
        return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1(
                (ImmutableSortedMap.Builder) builder
        );
    }

    public _$Lambda$35() {}

    @Override
    public final Object apply(Object builder) {
        return $m$0(builder);
    }
}
