/*
 * A field-free Function that casts its argument to Table.Cell and returns what AbstractTable's
 * static helper mthref$0 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$30 implements Function {
    private final Object $m$0(Object cell) {
        return AbstractTable.com_google_common_collect_AbstractTable_mthref$0(
                (Table.Cell) cell
        );
    }

    public _$Lambda$30() {}

    @Override
    public final Object apply(Object cell) {
        return $m$0(cell);
    }
}
