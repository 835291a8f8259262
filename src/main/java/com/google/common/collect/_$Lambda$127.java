/*
 * Predicate that answers each test by calling
 * Collections2.FilteredCollection.com_google_common_collect_Collections2$FilteredCollection_mthref$0
 * with the captured value cast to Collection and the uncast candidate; the boolean is returned
 * directly.
 */
package com.google.common.collect;

import java.util.Collection;
import java.util.function.Predicate;

final class _$Lambda$127 implements Predicate {
  private final Object _$f0;

  public _$Lambda$127(Object captured) {
    _$f0 = captured;
  }

  @Override
  public final boolean test(Object candidate) {
    return Collections2.FilteredCollection
        .com_google_common_collect_Collections2$FilteredCollection_mthref$0((Collection) _$f0, candidate);
  }
}
