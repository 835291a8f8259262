/*
 * A field-free BinaryOperator that casts both operands to Multimap and returns what Multimaps'
 * static helper lambda$toMultimap$1 returns for that pair.
 */
package com.google.common.collect;

import java.util.function.BinaryOperator;

final class _$Lambda$23 implements BinaryOperator {
    private final Object $m$0(Object left, Object right) {
        return Multimaps.com_google_common_collect_Multimaps_lambda$toMultimap$1(
                (Multimap) left,
                (Multimap) right
        );
    }

    public _$Lambda$23() {}

    @Override
    public final Object apply(Object left, Object right) {
        return $m$0(left, right);
    }
}
