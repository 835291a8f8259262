/*
 * A field-free Function that casts its argument to Maps.Accumulator and returns the result of
 * Maps' static helper mthref$1; null passes the cast unchanged.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$53 implements Function {
    private final Object $m$0(Object accumulator) {
        return Maps.com_google_common_collect_Maps_mthref$1(
                (Maps.Accumulator) accumulator
        );
    }

    public _$Lambda$53() {}

    @Override
    public final Object apply(Object accumulator) {
        return $m$0(accumulator);
    }
}
