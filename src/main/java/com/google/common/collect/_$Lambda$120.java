/*
 * IntFunction that passes each int index, with no range check of its own, to
 * ArrayTable.ArrayMap.com_google_common_collect_ArrayTable$ArrayMap_mthref$0, supplying the
 * captured ArrayTable.ArrayMap as first argument.
 */
package com.google.common.collect;

import java.util.function.IntFunction;

final class _$Lambda$120 implements IntFunction {

    private final Object _$f0;

    public _$Lambda$120(Object captured) {
        _$f0 = captured;
    }

    @Override
    public final Object apply(int index) {
        return ArrayTable.ArrayMap.com_google_common_collect_ArrayTable$ArrayMap_mthref$0(
            (ArrayTable.ArrayMap) _$f0, index);
    }
}
