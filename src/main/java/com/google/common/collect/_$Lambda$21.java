/*
 * A field-free BinaryOperator that casts both operands to MoreCollectors.ToOptionalState and
 * returns the result of MoreCollectors' static helper mthref$5; other operand types throw
 * ClassCastException.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$21 implements BinaryOperator {
    private final Object $m$0(Object left, Object right) {
        return MoreCollectors.com_google_common_collect_MoreCollectors_mthref$5(
                (MoreCollectors.ToOptionalState) left,
                (MoreCollectors.ToOptionalState) right
        );
    }

    public _$Lambda$21() {}

    @Override
    public final Object apply(Object left, Object right) {
        return $m$0(left, right);
    }
}
