/*
 * A field-free BiConsumer that casts its first argument to MoreCollectors.ToOptionalState and
 * forwards it, with the uncast element, to MoreCollectors' static helper mthref$1.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class _$Lambda$3 implements BiConsumer {
    private final void $m$0(Object state, Object element) {
        MoreCollectors.com_google_common_collect_MoreCollectors_mthref$1(
                (MoreCollectors.ToOptionalState) state,
                element
        );
    }

    public _$Lambda$3() {}

    @Override
    public final void accept(Object state, Object element) {
        $m$0(state, element);
    }
}
