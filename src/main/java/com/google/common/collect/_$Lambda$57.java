/*
 * A field-free Function that casts its argument to Multiset.Entry and returns what Multisets'
 * static helper lambda$spliteratorImpl$0 returns for that entry.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$57 implements Function {
    private final Object $m$0(Object entry) {
        return Multisets.com_google_common_collect_Multisets_lambda$spliteratorImpl$0(
                (Multiset.Entry) entry
        );
    }

    public _$Lambda$57() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
