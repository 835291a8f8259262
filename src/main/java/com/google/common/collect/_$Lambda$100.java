/*
 * BinaryOperator that hands two ImmutableTable.CollectorState operands, plus the captured value
 * cast to BinaryOperator, to
 * ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$6 and returns
 * its result.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$100 implements BinaryOperator {

    /**
     * Set once by the constructor; its type is checked only by the cast inside apply, so a wrong
     * object fails there with ClassCastException.
     */
    private final Object _$f0;

    public _$Lambda$100(Object captured) {
        _$f0 = captured;
    }

    @Override
    public final Object apply(Object left, Object right) {
        return ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$6(
            (BinaryOperator) _$f0,
            (ImmutableTable.CollectorState) left,
            (ImmutableTable.CollectorState) right);
    }
}
