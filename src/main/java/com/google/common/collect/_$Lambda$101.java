/*
 * BinaryOperator over two Table operands: passes them, with the captured value cast to
 * BinaryOperator, to Tables.com_google_common_collect_Tables_lambda$toTable$2 and returns that
 * result. The captured value is fixed at construction.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$101 implements BinaryOperator {

    private final Object _$f0;

    public _$Lambda$101(Object captured) {
        _$f0 = captured;
    }

    @Override
    public final Object apply(Object left, Object right) {
        return Tables.com_google_common_collect_Tables_lambda$toTable$2(
            (BinaryOperator) _$f0, (Table) left, (Table) right);
    }
}
