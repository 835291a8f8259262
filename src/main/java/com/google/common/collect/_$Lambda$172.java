/*
 * Adapts a raw BiConsumer to ImmutableTable's static helper lambda$toImmutableTable$5, handing it
 * four functions captured at construction together with each state and cell that accept receives.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;

final class _$Lambda$172 implements BiConsumer {
    /**
     * The row, column and value functions and the merge operator are held as Object and cast only
     * when accept runs, so a wrong type fails with ClassCastException then, not in the
     * constructor.
     */
    private final Object _$f0;
    private final Object _$f1;
    private final Object _$f2;
    private final Object _$f3;

    private final void $m$0(Object state, Object cell) {
        ImmutableTable.com_google_common_collect_ImmutableTable_lambda$toImmutableTable$5(
                (Function) _$f0,
                (Function) _$f1,
                (Function) _$f2,
                (BinaryOperator) _$f3,
                (ImmutableTable.CollectorState) state,
                cell
        );
    }

    public _$Lambda$172(
            Object rowFunction,
            Object columnFunction,
            Object valueFunction,
            Object mergeFunction
    ) {
        _$f0 = rowFunction;
        _$f1 = columnFunction;
        _$f2 = valueFunction;
        _$f3 = mergeFunction;
    }

    @Override
    public final void accept(Object state, Object cell) {
        $m$0(state, cell);
    }
}
