/*
 * Wraps a Maps.NavigableAsMapView and a BiConsumer as a Consumer of single elements. Each element
 * and the action go to an instance helper of that view.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

// Reference to Maps.NavigableAsMapView.forEach()
final class NavigableAsMapViewForEach implements Consumer {
  private final Object asMapView;

  private final Object action;

  public NavigableAsMapViewForEach(Object asMapView, Object action) {
    this.asMapView = asMapView;

    this.action = action;
  }

  /**
   * The view is the receiver and the action travels as the first argument. The view field is cast
   * on every call, so it must hold a NavigableAsMapView before accept runs.
   */
  @Override public final void accept(Object element) {
    ((Maps.NavigableAsMapView) this.asMapView).com_google_common_collect_Maps$NavigableAsMapView_lambda$forEach$1((BiConsumer) this.action, element);
  }
}
