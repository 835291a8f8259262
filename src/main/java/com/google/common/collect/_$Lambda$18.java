/*
 * A BiFunction-style operator with no fields that casts both operands to Maps.Accumulator and
 * returns whatever Maps' static helper mthref$0 returns for them.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$18 implements BinaryOperator {
    private final Object $m$0(Object left, Object right) {
        return Maps.com_google_common_collect_Maps_mthref$0(
                (Maps.Accumulator) left,
                (Maps.Accumulator) right
        );
    }

    public _$Lambda$18() {}

    @Override
    public final Object apply(Object left, Object right) {
        return $m$0(left, right);
    }
}
