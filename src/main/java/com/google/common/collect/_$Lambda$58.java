/*
 * A field-free Function that casts its argument to Map.Entry and returns what
 * MutableClassToInstanceMap$2's static helper lambda$spliterator$0 returns; non-entries throw
 * ClassCastException.
 */
package com.google.common.collect;

import java.util.Map;
import java.util.function.Function;

final class _$Lambda$58 implements Function {
    private final Object $m$0(Object entry) {
        return MutableClassToInstanceMap$2.com_google_common_collect_MutableClassToInstanceMap$2_lambda$spliterator$0(
                (Map.Entry) entry
        );
    }

    public _$Lambda$58() {}

    @Override
    public final Object apply(Object entry) {
        return $m$0(entry);
    }
}
