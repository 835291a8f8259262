/*
 * Adapts a raw BiConsumer to Tables' static helper lambda$toTable$1, handing it four functions
 * captured at construction plus the table and cell passed to accept.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;

final class _$Lambda$173 implements BiConsumer {
    private final Object _$f0;
    private final Object _$f1;
    private final Object _$f2;
    private final Object _$f3;

    private final void $m$0(Object table, Object cell) {
        // The table argument and the four fields are cast on every call, so a mismatched object
        // throws ClassCastException here; the cell is passed on uncast.
        Tables.com_google_common_collect_Tables_lambda$toTable$1(
                (Function) _$f0,
                (Function) _$f1,
                (Function) _$f2,
                (BinaryOperator) _$f3,
                (Table) table,
                cell
        );
    }

    public _$Lambda$173(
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
    public final void accept(Object table, Object cell) {
        $m$0(table, cell);
    }
}
