/*
 * A field-free Function that casts its argument to Multiset and returns what ImmutableMultiset's
 * static helper lambda$toImmutableMultiset$3 returns for it.
 */
package com.google.common.collect;

import java.util.function.Function;

final class _$Lambda$44 implements Function {
    private final Object $m$0(Object multiset) {
        return ImmutableMultiset.com_google_common_collect_ImmutableMultiset_lambda$toImmutableMultiset$3(
                (Multiset) multiset
        );
    }

    public _$Lambda$44() {}

    @Override
    public final Object apply(Object multiset) {
        return $m$0(multiset);
    }
}
