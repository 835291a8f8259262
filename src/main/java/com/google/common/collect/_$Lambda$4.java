/*
 * A field-free BiConsumer that casts its first argument to MoreCollectors.ToOptionalState and
 * forwards it, with the element left uncast, to MoreCollectors' static helper lambda$static$0.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class _$Lambda$4 implements BiConsumer {
    private final void $m$0(Object state, Object element) {
        MoreCollectors.com_google_common_collect_MoreCollectors_lambda$static$0(
                (MoreCollectors.ToOptionalState) state,
                element
        );
    }

    public _$Lambda$4() {}

    @Override
    public final void accept(Object state, Object element) {
        $m$0(state, element);
    }
}
