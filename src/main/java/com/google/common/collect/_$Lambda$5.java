/*
 * A field-free BiConsumer that casts its arguments to Sets.Accumulator and Enum and forwards them
 * to the nested class's static helper mthref$1.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;

final class _$Lambda$5 implements BiConsumer {
    private final void $m$0(Object accumulator, Object element) {
        // Because the element is cast to Enum, a non-enum element throws ClassCastException before
        // the helper runs, while null passes through.
        Sets.Accumulator.com_google_common_collect_Sets$Accumulator_mthref$1(
                (Sets.Accumulator) accumulator,
                (Enum) element
        );
    }

    public _$Lambda$5() {}

    @Override
    public final void accept(Object accumulator, Object element) {
        $m$0(accumulator, element);
    }
}
