/*
 * A field-free Function that casts its argument to Collection and returns the result of
 * AbstractMapBasedMultimap's static helper mthref$0; null passes the cast unchanged.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.function.Function;

final class _$Lambda$29 implements Function {
    private final Object $m$0(Object collection) {
        return AbstractMapBasedMultimap.com_google_common_collect_AbstractMapBasedMultimap_mthref$0(
                (Collection) collection
        );
    }

    public _$Lambda$29() {}

    @Override
    public final Object apply(Object collection) {
        return $m$0(collection);
    }
}
