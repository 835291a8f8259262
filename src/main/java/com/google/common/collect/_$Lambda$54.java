/*
 * A field-free Function that casts its argument to MoreCollectors.ToOptionalState and returns what
 * MoreCollectors' static helper mthref$3 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$54 implements Function {
    private final Object $m$0(Object state) {
        return MoreCollectors.com_google_common_collect_MoreCollectors_mthref$3(
                (MoreCollectors.ToOptionalState) state
        );
    }

    public _$Lambda$54() {}

    @Override
    public final Object apply(Object state) {
        return $m$0(state);
    }
}
