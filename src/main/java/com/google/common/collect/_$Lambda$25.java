/*
 * A field-free BinaryOperator that passes both operands uncast to Tables' static helper
 * lambda$toTable$0, so any object, including null, reaches that helper unchanged.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$25 implements BinaryOperator {
    private final Object $m$0(Object left, Object right) {
        return Tables.com_google_common_collect_Tables_lambda$toTable$0(
                left,
                right
        );
    }

    public _$Lambda$25() {}

    @Override
    public final Object apply(Object left, Object right) {
        return $m$0(left, right);
    }
}
