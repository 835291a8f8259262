/*
 * A field-free Function that casts its argument to MoreCollectors.ToOptionalState and returns what
 * MoreCollectors' static helper lambda$static$1 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$55 implements Function {
    private final Object $m$0(Object state) {
        return MoreCollectors.com_google_common_collect_MoreCollectors_lambda$static$1(
                (MoreCollectors.ToOptionalState) state
        );
    }

    public _$Lambda$55() {}

    @Override
    public final Object apply(Object state) {
        return $m$0(state);
    }
}
