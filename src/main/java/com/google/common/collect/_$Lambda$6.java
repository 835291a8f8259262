/*
 * A field-free BinaryOperator that casts both operands to ImmutableBiMap.Builder and returns the
 * result of CollectCollectors' static helper mthref$1; other operand types throw
 * ClassCastException.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$6 implements BinaryOperator {
    private final Object $m$0(Object left, Object right) {
        return CollectCollectors.com_google_common_collect_CollectCollectors_mthref$1(
                (ImmutableBiMap.Builder) left,
                (ImmutableBiMap.Builder) right
        );
    }

    public _$Lambda$6() {}

    @Override
    public final Object apply(Object left, Object right) {
        return $m$0(left, right);
    }
}
