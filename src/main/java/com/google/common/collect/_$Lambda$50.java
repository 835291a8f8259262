/*
 * A field-free Function that casts its argument to Iterable and returns what Iterables$1's static
 * helper mthref$0 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$50 implements Function {
    private final Object $m$0(Object iterable) {
        return Iterables$1.com_google_common_collect_Iterables$1_mthref$0(
                (Iterable) iterable
        );
    }

    public _$Lambda$50() {}

    @Override
    public final Object apply(Object iterable) {
        return $m$0(iterable);
    }
}
