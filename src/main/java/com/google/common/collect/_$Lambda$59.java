/*
 * A field-free Function that casts its argument to Sets.Accumulator and returns what the nested
 * class's static helper mthref$3 returns for that accumulator.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$59 implements Function {
    private final Object $m$0(Object accumulator) {
        return Sets.Accumulator.com_google_common_collect_Sets$Accumulator_mthref$3(
                (Sets.Accumulator) accumulator
        );
    }

    public _$Lambda$59() {}

    @Override
    public final Object apply(Object accumulator) {
        return $m$0(accumulator);
    }
}
