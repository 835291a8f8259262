/*
 * A field-free BiConsumer that casts its first argument to ImmutableSortedSet.Builder and hands
 * it, with the element left uncast, to CollectCollectors' static helper mthref$0.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class _$Lambda$2 implements BiConsumer {
    private final void $m$0(Object builder, Object element) {
        CollectCollectors.com_google_common_collect_CollectCollectors_mthref$0(
                (ImmutableSortedSet.Builder) builder,
                element
        );
    }

    public _$Lambda$2() {}

    @Override
    public final void accept(Object builder, Object element) {
        $m$0(builder, element);
    }
}
