/*
 * A field-free Consumer that passes its argument, uncast, to ImmutableListMultimap's static helper
 * mthref$0; accept itself returns nothing.
 */
package com.google.common.collect;

import java.util.function.Consumer;

final class _$Lambda$26 implements Consumer {
    private final void $m$0(Object builder) {
        ImmutableListMultimap.com_google_common_collect_ImmutableListMultimap_mthref$0(
                builder
        );
    }

    public _$Lambda$26() {}

    @Override
    public final void accept(Object builder) {
        $m$0(builder);
    }
}
