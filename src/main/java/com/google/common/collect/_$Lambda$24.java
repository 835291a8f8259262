/*
 * A field-free BinaryOperator that casts both operands to Sets.Accumulator and returns what the
 * nested class's static helper mthref$2 returns for that pair.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$24 implements BinaryOperator {
    private final Object $m$0(Object left, Object right) {
        return Sets.Accumulator.com_google_common_collect_Sets$Accumulator_mthref$2(
                (Sets.Accumulator) left,
                (Sets.Accumulator) right
        );
    }

    public _$Lambda$24() {}

    @Override
    public final Object apply(Object left, Object right) {
        return $m$0(left, right);
    }
}
